<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<p class="message">${message}</p>
<p><a href="<c:out value="${done}"/>">OK</a></p>

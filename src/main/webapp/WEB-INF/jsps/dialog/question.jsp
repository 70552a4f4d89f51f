<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<div class="message">${message}</div>
<p><a href="<c:out value="${doneYes}"/>">Yes</a> <a href="<c:out value="${doneNo}"/>">No</a></p>

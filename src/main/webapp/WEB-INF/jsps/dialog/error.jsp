<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<jsp:include page="/WEB-INF/jsps/includes/errorMessages.jsp"/>
<c:if test="${not empty message}"><p>${message}</p></c:if>
<p><a href="<c:out value="${done}"/>">OK</a></p>

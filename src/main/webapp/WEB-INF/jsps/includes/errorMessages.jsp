<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:if test="${not empty errors}">
<ul class="errors">
  <c:forEach var="error" items="${errors}"><li><c:out value="${error.defaultMessage}"/></li></c:forEach>
</ul>
</c:if>

<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<form method="get" action="<c:out value="${nextUrl}"/>">
  <c:forEach var="album" items="${albumManager.albums}">
    <label><input type="checkbox" name="a" value="${album.id}"/> <c:out value="${album.name}"/></label><br/>
  </c:forEach>
  <input type="hidden" name="done" value="<c:out value="${doneUrl}"/>"/>
  <input type="submit" value="Delete"/>
</form>

<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<form method="get" action="<c:out value="${nextUrl}"/>">
  <p>Album: <select name="a">
    <c:forEach var="album" items="${albumManager.albums}"><option value="${album.id}"><c:out value="${album.name}"/></option></c:forEach>
  </select>
  <input type="hidden" name="done" value="<c:out value="${doneUrl}"/>"/>
  <input type="submit" value="Next"/></p>
</form>

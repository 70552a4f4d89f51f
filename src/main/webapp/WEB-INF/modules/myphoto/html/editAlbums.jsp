<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="base" value="${servletPath}/mod/myphoto"/>
<jsp:include page="/WEB-INF/jsps/includes/errorMessages.jsp"/>
<c:if test="${param.cmd == 'edit'}">
  <p><c:forEach var="aid" items="${paramValues.aid}">
    <a href="<c:url value="${base}/pg/edit"><c:param name="a" value="${aid}"/></c:url>">Edit album <c:out value="${aid}"/></a><br/>
  </c:forEach></p>
</c:if>
<form method="post" action="<c:url value="${base}/pg/editAlbums/op/processForm"/>">
  <table>
    <c:forEach var="album" items="${albumManager.albums}">
      <tr><td><input type="checkbox" name="aid" value="${album.id}"/></td>
        <td><c:out value="${album.name}"/></td><td><c:out value="${album.description}"/></td>
        <td><c:out value="${album.sourceDirectory}"/></td></tr>
    </c:forEach>
  </table>
  <button type="submit" name="cmd" value="edit">Edit</button>
  <button type="submit" name="cmd" value="delete">Delete</button>
</form>

<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="base" value="${servletPath}/mod/myphoto"/>
<c:if test="${not empty albumManager.description}"><p><c:out value="${albumManager.description}"/></p></c:if>
<ul class="albums">
  <c:forEach var="album" items="${albumManager.albums}">
    <li><a href="<c:url value="${base}/pg/list"><c:param name="a" value="${album.id}"/><c:param name="f" value="/"/></c:url>"><c:out value="${album.name}"/></a>
      <c:out value="${album.description}"/></li>
  </c:forEach>
</ul>
<c:if test="${empty albumManager.albums}"><p>No albums yet.</p></c:if>
<p class="actions">
  <a href="<c:url value="${base}/pg/import"/>">Import album</a> |
  <a href="<c:url value="${base}/pg/editAlbums"/>">Edit albums</a> |
  <a href="<c:url value="${base}/pg/edit"/>">Rename album</a> |
  <a href="<c:url value="${base}/pg/setprivacy"/>">Privacy</a> |
  <a href="<c:url value="${base}/pg/invite"/>">Invite</a> |
  <a href="<c:url value="${base}/pg/delete"/>">Delete albums</a> |
  <a href="<c:url value="${base}/pg/setOwner"/>">Owner</a>
</p>

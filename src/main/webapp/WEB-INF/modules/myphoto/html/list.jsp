<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="base" value="${servletPath}/mod/myphoto"/>
<p><c:out value="${album.description}"/></p>
<p>Folder: <c:out value="${folderRelPath}"/>
  <c:if test="${folderRelPath != '/'}">
    | <a href="<c:url value="${base}/pg/list"><c:param name="a" value="${album.id}"/><c:param name="f" value="/"/></c:url>">Top</a>
  </c:if>
  | <a href="<c:url value="${base}/pg/slideshow"><c:param name="a" value="${album.id}"/><c:param name="f" value="${folderRelPath}"/></c:url>">Slide show</a>
  | <a href="<c:url value="${base}/pg/edit"><c:param name="a" value="${album.id}"/></c:url>">Edit</a>
  | <a href="<c:url value="${base}/pg/setprivacy"><c:param name="a" value="${album.id}"/></c:url>">Privacy</a>
  | <a href="<c:url value="${base}/pg/invite"><c:param name="a" value="${album.id}"/></c:url>">Invite</a></p>
<ul class="folders">
  <c:forEach var="folder" items="${folders}">
    <li><a href="<c:url value="${base}/pg/list"><c:param name="a" value="${album.id}"/><c:param name="f" value="${folderRelPath}${folder.name}"/></c:url>">[<c:out value="${folder.name}"/>]</a></li>
  </c:forEach>
</ul>
<div class="items">
  <c:forEach var="item" items="${items}">
    <div class="item" style="display:inline-block; margin:4px; text-align:center">
      <a href="<c:url value="${base}/pg/display"><c:param name="a" value="${album.id}"/><c:param name="f" value="${folderRelPath}"/><c:param name="n" value="${item.name}"/></c:url>">
      <c:choose>
        <c:when test="${item['class'].simpleName == 'Photo'}"><img alt="<c:out value="${item.name}"/>" src="<c:url value="${base}/pg/retrieve"><c:param name="a" value="${album.id}"/><c:param name="f" value="${folderRelPath}${myPhotoSettings.thumbnailDir}"/><c:param name="n" value="${item.name}"/></c:url>"/></c:when>
        <c:otherwise>[<c:out value="${item.fileExtension}"/>]</c:otherwise>
      </c:choose></a><br/>
      <c:out value="${item.name}"/>
    </div>
  </c:forEach>
</div>

<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="itemNav.jspf" %>
<p>
  <a href="<c:url value="${base}/pg/display"><c:param name="a" value="${album.id}"/><c:param name="f" value="${folderRelPath}"/><c:param name="n" value="${item.name}"/><c:param name="s" value="normal"/></c:url>">Normal</a> |
  <a href="<c:url value="${base}/pg/display"><c:param name="a" value="${album.id}"/><c:param name="f" value="${folderRelPath}"/><c:param name="n" value="${item.name}"/><c:param name="s" value="large"/></c:url>">Large</a> |
  <a href="${downloadUrl}">Original</a>
</p>
<c:set var="scaledDir" value="${scaleSize == 'large' ? myPhotoSettings.scaledLargeImageDir : myPhotoSettings.scaledImageDir}"/>
<img alt="<c:out value="${photo.name}"/>" src="<c:url value="${base}/pg/retrieve"><c:param name="a" value="${album.id}"/><c:param name="f" value="${folderRelPath}/${scaledDir}"/><c:param name="n" value="${photo.name}"/></c:url>"/>

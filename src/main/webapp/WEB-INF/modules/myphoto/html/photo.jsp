<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="base" value="${servletPath}/mod/myphoto"/>
<%@ taglib uri="http://java.sun.com/jsp/jstl/functions" prefix="fn" %>
<jsp:include page="/WEB-INF/jsps/includes/errorMessages.jsp"/>
<p class="nav">
  <c:forEach var="cmd" items="first,prev,next,last">
    <a href="<c:url value="${base}/pg/display"><c:param name="a" value="${album.id}"/><c:param name="f" value="${folderRelPath}"/><c:param name="n" value="${item.name}"/><c:param name="cmd" value="${cmd}"/><c:param name="s" value="${scaleSize}"/></c:url>">${cmd}</a>
  </c:forEach>
  (${index + 1} of ${fn:length(items)})
  | <a href="<c:url value="${base}/pg/list"><c:param name="a" value="${album.id}"/><c:param name="f" value="${folderRelPath}"/></c:url>">Back to folder</a>
</p>
<c:url var="downloadUrl" value="${base}/pg/download"><c:param name="a" value="${album.id}"/><c:param name="f" value="${folderRelPath}"/><c:param name="n" value="${item.name}"/></c:url>
<p>
  <a href="<c:url value="${base}/pg/display"><c:param name="a" value="${album.id}"/><c:param name="f" value="${folderRelPath}"/><c:param name="n" value="${item.name}"/><c:param name="s" value="normal"/></c:url>">Normal</a> |
  <a href="<c:url value="${base}/pg/display"><c:param name="a" value="${album.id}"/><c:param name="f" value="${folderRelPath}"/><c:param name="n" value="${item.name}"/><c:param name="s" value="large"/></c:url>">Large</a> |
  <a href="${downloadUrl}">Original</a>
</p>
<c:set var="scaledDir" value="${scaleSize == 'large' ? myPhotoSettings.scaledLargeImageDir : myPhotoSettings.scaledImageDir}"/>
<img alt="<c:out value="${photo.name}"/>" src="<c:url value="${base}/pg/retrieve"><c:param name="a" value="${album.id}"/><c:param name="f" value="${folderRelPath}/${scaledDir}"/><c:param name="n" value="${photo.name}"/></c:url>"/>

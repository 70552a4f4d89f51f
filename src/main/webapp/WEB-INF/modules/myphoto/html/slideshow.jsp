<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="base" value="${servletPath}/mod/myphoto"/>
<p><a href="<c:url value="${base}/pg/list"><c:param name="a" value="${album.id}"/><c:param name="f" value="${folderRelPath}"/></c:url>">Back to folder</a></p>
<img id="slide" alt=""/>
<p id="caption"></p>
<script type="text/javascript">
var names = [<c:forEach var="photo" items="${photos}" varStatus="st">"<c:out value="${photo.name}"/>"<c:if test="${!st.last}">,</c:if></c:forEach>];
var scaleUrl = "<c:url value="${base}/pg/slideshow/op/scalePhoto"><c:param name="a" value="${album.id}"/><c:param name="f" value="${folderRelPath}"/><c:param name="s" value="normal"/></c:url>";
var imageUrl = "<c:url value="${base}/pg/retrieve"><c:param name="a" value="${album.id}"/><c:param name="f" value="${folderRelPath}/${myPhotoSettings.scaledImageDir}"/></c:url>";
var current = 0;
function show() {
  var name = names[current];
  var request = new XMLHttpRequest();
  request.open("GET", scaleUrl + "&n=" + encodeURIComponent(name));
  request.onload = function() {
    document.getElementById("slide").src = imageUrl + "&n=" + encodeURIComponent(name);
    document.getElementById("caption").textContent = name + " (" + (current + 1) + " of " + names.length + ")";
    current = (current + 1) % names.length;
    setTimeout(show, 4000);
  };
  request.send();
}
show();
</script>

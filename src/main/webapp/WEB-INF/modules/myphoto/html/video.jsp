<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="itemNav.jspf" %>
<video controls="controls" src="${downloadUrl}"></video>
<p><a href="${downloadUrl}">Download <c:out value="${video.name}"/></a> (<c:out value="${video.sizeAsKB}"/>)</p>

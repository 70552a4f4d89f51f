<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="itemNav.jspf" %>
<audio controls="controls" src="${downloadUrl}"></audio>
<p><a href="${downloadUrl}">Download <c:out value="${audio.name}"/></a> (<c:out value="${audio.sizeAsKB}"/>)</p>

<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="itemNav.jspf" %>
<p><a href="${downloadUrl}">Download <c:out value="${file.name}"/></a> (<c:out value="${file.sizeAsKB}"/>)</p>

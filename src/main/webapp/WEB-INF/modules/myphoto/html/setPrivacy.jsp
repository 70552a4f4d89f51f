<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="base" value="${servletPath}/mod/myphoto"/>
<jsp:include page="/WEB-INF/jsps/includes/errorMessages.jsp"/>
<p>Album: <c:out value="${album.name}"/></p>
<form method="post" action="<c:url value="${base}/pg/setprivacy/op/update"/>">
  <input type="hidden" name="albumId" value="${command.albumId}"/>
  <input type="hidden" name="doneUrl" value="<c:out value="${command.doneUrl}"/>"/>
  <c:forEach var="mode" items="PUBLIC,PRIVATE,FRIEND,USER">
    <label><input type="radio" name="privacyMode" value="${mode}" <c:if test="${command.privacyMode == mode}">checked="checked"</c:if>/>
      <c:choose><c:when test="${mode == 'PUBLIC'}">Everyone</c:when><c:when test="${mode == 'PRIVATE'}">Only me</c:when>
        <c:when test="${mode == 'FRIEND'}">My friends</c:when><c:otherwise>Chosen users</c:otherwise></c:choose></label><br/>
  </c:forEach>
  <input type="submit" value="Save"/>
</form>

<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="base" value="${servletPath}/mod/myphoto"/>
<p>Share the album with:</p>
<form method="post" action="<c:url value="${base}/pg/setprivacy/op/updateShareByUser"/>">
  <input type="hidden" name="albumId" value="${command.albumId}"/>
  <input type="hidden" name="doneUrl" value="<c:out value="${command.doneUrl}"/>"/>
  <input type="hidden" name="privacyMode" value="USER"/>
  <c:forEach var="friend" items="${friends}">
    <c:set var="chosen" value="false"/>
    <c:forEach var="username" items="${command.usernames}"><c:if test="${username == friend.username}"><c:set var="chosen" value="true"/></c:if></c:forEach>
    <label><input type="checkbox" name="usernames" value="<c:out value="${friend.username}"/>" <c:if test="${chosen}">checked="checked"</c:if>/>
      <c:out value="${friend.username}"/> (<c:out value="${friend.firstName} ${friend.lastName}"/>)</label><br/>
  </c:forEach>
  <c:if test="${empty friends}"><p>You have no friends to choose from.</p></c:if>
  <input type="submit" value="Save"/>
</form>

<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="base" value="${servletPath}/mod/myphoto"/>
<jsp:include page="/WEB-INF/jsps/includes/errorMessages.jsp"/>
<p>Invite to album <c:out value="${album.name}"/>:</p>
<form method="post" action="<c:url value="${base}/pg/invite/op/send"/>">
  <input type="hidden" name="albumId" value="${command.albumId}"/>
  <input type="hidden" name="doneUrl" value="<c:out value="${command.doneUrl}"/>"/>
  <c:forEach var="friend" items="${friends}">
    <label><input type="checkbox" name="friendUsernames" value="<c:out value="${friend.username}"/>"/>
      <c:out value="${friend.username}"/> (<c:out value="${friend.email}"/>)</label><br/>
  </c:forEach>
  <p>Other e-mail addresses (comma separated): <input type="text" name="nonMemberEmail" size="50"/></p>
  <p>Message:<br/><textarea name="message" rows="5" cols="50"></textarea></p>
  <p><label><input type="checkbox" name="ccme" value="true" checked="checked"/> Send me a copy</label>
    <input type="hidden" name="_ccme" value="on"/></p>
  <input type="submit" value="Send"/>
</form>

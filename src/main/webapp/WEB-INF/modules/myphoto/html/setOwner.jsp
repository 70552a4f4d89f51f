<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="base" value="${servletPath}/mod/myphoto"/>
<jsp:include page="/WEB-INF/jsps/includes/errorMessages.jsp"/>
<p>Set the owner of this site with your account of the central service.
  This works only from <a href="<c:out value="${localhostUrl}"/>">localhost</a>.</p>
<form method="post" action="<c:url value="${base}/pg/setOwner/op/login"/>">
  <table>
    <tr><td>Username</td><td><input type="text" name="username" value="<c:out value="${command.username}"/>"/></td></tr>
    <tr><td>Password</td><td><input type="password" name="password"/></td></tr>
  </table>
  <input type="submit" value="Set owner"/>
</form>

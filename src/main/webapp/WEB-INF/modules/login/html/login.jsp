<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:if test="${not empty param.login_error}"><p class="errors">Login failed. Please try again.</p></c:if>
<form method="post" action="<c:url value="/process_login"/>">
  <table>
    <tr><td>Username</td><td><input type="text" name="j_username" value="<c:out value="${sessionScope.ACEGI_SECURITY_LAST_USERNAME}"/>"/></td></tr>
    <tr><td>Password</td><td><input type="password" name="j_password"/></td></tr>
  </table>
  <input type="hidden" name="done" value="<c:out value="${done}"/>"/>
  <input type="submit" value="Log in"/>
</form>

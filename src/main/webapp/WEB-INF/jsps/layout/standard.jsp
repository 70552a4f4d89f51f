<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-tiles" prefix="tiles" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<html>
<head><title><tiles:getAsString name="title" ignore="true"/></title></head>
<body>
<div class="nav">
  <a href="<c:url value="${servletPath}/mod/myphoto"/>">Albums</a> |
  <c:choose>
    <c:when test="${sessionInfo.authenticated}">
      <c:out value="${sessionInfo.user.username}"/> |
      <a href="<c:url value="${servletPath}/mod/login/pg/logout"/>">Log out</a>
    </c:when>
    <c:otherwise><a href="<c:url value="${servletPath}/mod/login"/>">Log in</a></c:otherwise>
  </c:choose>
</div>
<h1><tiles:getAsString name="title" ignore="true"/></h1>
<tiles:insert attribute="body"/>
</body>
</html>

<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<p>The owner of this site is <b><c:out value="${albumManager.ownerUsername}"/></b>
  (<c:out value="${albumManager.ownerDisplayName}"/>).</p>

<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="base" value="${servletPath}/mod/myphoto"/>
<jsp:include page="/WEB-INF/jsps/includes/errorMessages.jsp"/>
<form method="post" action="<c:url value="${base}/pg/import/op/imprt"/>">
  <table>
    <tr><td>Name</td><td><input type="text" name="name" value="<c:out value="${command.name}"/>"/></td></tr>
    <tr><td>Description</td><td><input type="text" name="description" value="<c:out value="${command.description}"/>"/></td></tr>
    <tr><td>Folder</td><td><input type="text" name="sourceDirectory" size="50" value="<c:out value="${command.sourceDirectory}"/>"/>
      (a folder path ending with /, or a file in the folder)</td></tr>
  </table>
  <input type="submit" value="Import"/>
</form>

<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<form method="post" action="<c:out value="${done}"/>">
  <p class="message">${message}</p>
  <input type="hidden" name="attachment1" value="<c:out value="${attachment1}"/>"/>
  <c:forEach var="field" items="${hiddenFields}">
    <input type="hidden" name="<c:out value="${field.key}"/>" value="<c:out value="${field.value}"/>"/>
  </c:forEach>
  <input type="submit" name="answer" value="Yes"/> <input type="submit" name="answer" value="No"/>
</form>

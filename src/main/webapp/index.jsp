<% response.sendRedirect(request.getContextPath() + "/home/mod/myphoto"); %>

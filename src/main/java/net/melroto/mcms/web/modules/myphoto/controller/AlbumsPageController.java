/*
 * Page controller for the album list that only adjusts the page title and returns the incoming
 * model and view unchanged.
 */
package net.melroto.mcms.web.modules.myphoto.controller;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.melroto.mcms.web.modules.myphoto.AlbumManager;
import net.melroto.mcms.web.page.AbstractPageController;

import org.springframework.web.servlet.ModelAndView;

public class AlbumsPageController extends AbstractPageController {
	@Override
	public ModelAndView defaultOp(HttpServletRequest request,
		HttpServletResponse response, ModelAndView mav) throws Exception {

		AlbumManager albumManager = (AlbumManager)
			getModuleContext().getBean("albumManager");
		
		// The title changes only when the owner display name is non-blank; a name X gives "X's
		// Albums". Otherwise the existing title stays.
		if (albumManager.getOwnerDisplayName() != null && !albumManager.getOwnerDisplayName().trim().equals("")) {
			this.setPageTitle(albumManager.getOwnerDisplayName() + "'s Albums");
		}
		
		return mav;
	}
}

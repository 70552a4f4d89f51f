package net.melroto.mcms.web.modules.myphoto;

import javax.servlet.http.HttpServletRequest;

import net.melroto.mcms.web.module.ModuleContext;
import net.melroto.mcms.web.util.Errors;

import org.springframework.web.servlet.ModelAndView;

/**
 * 
 * <p>Retrieves {@link Album} based on <code>albumId</code> and handle exceptions.</p>
 * 
 * 
 */
public class AlbumHelper {

  /**
   * 
   * @param albumId
   * @param moduleContext
   * @param request
   * @param mav
   * @param errors
   * @param returnUrlOnError where it should go if an exception occurs. If <code>null</code>, 
   *                         then the caller handles the exception.
   * @return <code>Album</code> with <code>albumId</code> if found, or <code>null</code> if not found.
   * @see #findAlbum(String, ModuleContext, HttpServletRequest, ModelAndView, Errors, String)
   */
  public static Album findAlbum(int albumId, 
                                ModuleContext moduleContext,
                                HttpServletRequest request,
                                ModelAndView mav,
                                Errors errors,
                                String returnUrlOnError) {
    
    // The module context must hold an AlbumManager under the bean name "albumManager".
    AlbumManager albumManager = (AlbumManager)moduleContext.getBean("albumManager");    
    Album album = albumManager.getAlbum(albumId);
    // On a miss, the errors and view are set on the model but null is still returned, so the
    // caller must stop and return mav.
    if (album==null) {
      errors.addError("error.myphoto.album-not-found", new Integer[] { new Integer(albumId) }, "Album with ID " + 
                      albumId + " cannot be found.");
      mav.getModel().put("errors", errors);
      // With a return URL, the error dialog gets it as "done". Without one, only the
      // error-messages include is rendered.
      if (returnUrlOnError!=null) {
        mav.getModel().put("done", returnUrlOnError);        
        mav.setViewName("/WEB-INF/jsps/dialog/error.jsp");
      } else {
        mav.setViewName("/WEB-INF/jsps/includes/errorMessages.jsp");
      }            
    }
    return album;            
  }
 
  /**
   * 
   * @param albumId
   * @param moduleContext
   * @param request
   * @param mav
   * @param errors
   * @param returnUrlOnError where it should go if an exception occurs. If <code>null</code>, 
   *                         then the caller handles the exception.
   * @return <code>Album</code> with <code>albumId</code> if found, or <code>null</code> if not found or the
   *         <code>albumId</code> is invalid.
   */
  public static Album findAlbum(String albumId, 
                                ModuleContext moduleContext,
                                HttpServletRequest request,
                                ModelAndView mav,
                                Errors errors,
                                String returnUrlOnError) {
    
    // Only a successful parse reaches the lookup, because the catch returns. This value is never
    // used for a lookup.
    int albumIdInt = -9;
    try {
      // Null, "", "abc" and " 5" all throw NumberFormatException and end up in the invalid-id
      // error.
      albumIdInt = Integer.parseInt(albumId);      
    } catch (NumberFormatException e) {
      errors.addError("error.myphoto.invalid-album-id", new String[] { albumId }, "Album ID " + 
                      albumId + " is not a valid integer.");
      mav.getModel().put("errors", errors);
      if (returnUrlOnError!=null) {
        mav.getModel().put("done", returnUrlOnError);        
        mav.setViewName("/WEB-INF/jsps/dialog/error.jsp");
      } else {
        mav.setViewName("/WEB-INF/jsps/includes/errorMessages.jsp");
      }      
      return null;
    }
    
    return findAlbum(albumIdInt, moduleContext, request, mav, errors, returnUrlOnError);
  }
  
  
}

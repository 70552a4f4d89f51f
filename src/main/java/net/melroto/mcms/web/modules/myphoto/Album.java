package net.melroto.mcms.web.modules.myphoto;

import net.melroto.mcms.services.login.access.Permissions;
import net.melroto.mcms.services.login.access.ProtectedResource;

/**
 * <p>Represents an album, backed by a source directory and protected by
 * access control permissions.</p>
 * 
 * @see AlbumManager
 */
public class Album implements ProtectedResource {
  
	/**
	 * The working folder is prefix plus id, e.g. "Album_" with id 12 gives "Album_12".
	 */
	private static final String DEFAULT_WORKING_FOLDER_PREFIX = "Album_";
  
	private int id;
	private String name;
  private String description;
  private String sourceDirectory;
  private String workingFolderPrefix = DEFAULT_WORKING_FOLDER_PREFIX;
  private Permissions permissions;
  
  /**
   * @see java.lang.Object#finalize()
   */
  @Override
  protected void finalize() throws Throwable {
    // Releases the permissions even when dispose() was never called. dispose() can then run twice
    // for the same album.
    dispose();
    super.finalize();
  }

  public void dispose() {
    if (permissions!=null) {
      permissions.dispose();
    }
  }

  /**
   * @return Returns the sourceDirectory.
   */
  public String getSourceDirectory() {
    return sourceDirectory;
  }
  
  public String getName() {
      return name;
  }

  public String getDescription() {
      return description;
  }

  public int getId() {
  	return id;
  }
  
  public String getIdAsString() {
    return new Integer(id).toString();
  }
  
  public String getWorkingFolderPrefix() {
  	return this.workingFolderPrefix;
  }
  
  public Permissions getPermissions() {
    return permissions;
  }
  
	public void setDescription(String description) {
	  this.description = description;
	}

	public void setName(String name) {
	  this.name = name;
	}

  /**
   * @param sourceDirectory The sourceDirectory to set.
   */
  public void setSourceDirectory(String sourceDirectory) {
    this.sourceDirectory = sourceDirectory;
  }
  
	public void setId(int id) {
		this.id = id;
	}

  public void setWorkingFolderPrefix(String workingFolderPrefix) {
  	this.workingFolderPrefix = workingFolderPrefix;
  }

  public void setPermissions(Permissions permissions) {
    this.permissions = permissions;
  }
  
  public String getWorkingFolder() {
  	return getWorkingFolderPrefix() + getId(); 
  }
  
  /**
   * <p>Gets the parent path of <code>path</code>. <code>path</code> is a
   * string of normalized path, consisting of a list of directories 
   * separated by <code>separator</code> (e.g. <code>"/"</code>).</p>
   * 
   * @param path
   * @param separator
   * @return parent path
   */
  public static String getParentPath(String path, String separator) {
  	
  	// The result is the root for null, blank or root input, and for a path with no parent.
  	// Examples: "/a/b/" gives "/a", "/a" gives "/", "a" gives "/".
  	String root = separator;
  	String parentPath = null;
  	
  	// Check if path is / 
  	// - e.g. for root or null input
  	if (path == null || path.equals(root) || path.trim().equals("")) {
  		// return / if no parent
  		parentPath = root;
  	} else {
  	
	  	// Only one trailing separator is removed.
	  	if (path.endsWith(separator)) {
	  		// chomp off ending separator
	  		path = path.substring(0, path.length()-1);
	  	}
					
			int idx = path.lastIndexOf(separator);
			
			// idx 0 means the only separator is the leading one. idx -1 means there is no
			// separator at all.
			if (idx <= 0) {
				// no parent or parent is root
				parentPath = root;
			} else {
				// get parent
				parentPath = path.substring(0, idx);
			}		  		
  	}
  		
  	return parentPath;  	
  }
  
}

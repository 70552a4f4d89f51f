/*
 * Loads the album configuration from an XML file with Commons Digester and the MyPhotoXmlRuleSet
 * rules. A missing file yields an empty config rather than an error.
 */
package net.melroto.mcms.web.modules.myphoto;

import java.io.File;

import net.melroto.rock.xml.DigesterUtil;

import org.apache.commons.digester.Digester;

public class MyAlbumXmlReader {
	public static MyAlbumConfig read(File myAlbumXml) throws Exception {
		MyAlbumConfig myAlbumConfig = new MyAlbumConfig();
		if (!myAlbumXml.exists()) {
			return myAlbumConfig;
		}
		Digester configDigester = null;
		try {
			configDigester =
				DigesterUtil.initDigester(new MyPhotoXmlRuleSet(), MyAlbumXmlReader.class.getClassLoader());
		}
		catch (Exception e) {
			throw new Exception ("Failed to initialize digester. " + e.getMessage(), e);
		}
		try {
			// Any Throwable from parsing, errors included, is rethrown as an Exception naming the
			// file. The digester is cleared either way.
			myAlbumConfig = (MyAlbumConfig) DigesterUtil.parse(configDigester, myAlbumXml);
		}
		catch (Throwable t) {
			throw new Exception("Failed to parse XML: " + myAlbumXml.getAbsolutePath(), t);
		}
		finally {
			configDigester.clear();
		}
		return myAlbumConfig;
	}
}

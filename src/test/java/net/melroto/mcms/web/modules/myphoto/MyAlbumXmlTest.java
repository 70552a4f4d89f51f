/*
 * Round-trips the album configuration. AlbumManager writes an owner and two albums to the file
 * named by MyPhotoSettings, and MyAlbumXmlReader reads that file back. The test checks that owner
 * fields, album fields and per-album permissions, including a user list on READ, come back
 * unchanged.
 */
package net.melroto.mcms.web.modules.myphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import net.melroto.mcms.services.login.access.ProtectedResourceHelper;

import org.junit.Test;

public class MyAlbumXmlTest {

    private static Album album(int id, String name) {
        Album album = new Album();
        album.setId(id);
        album.setName(name);
        album.setDescription(name + " photos");
        album.setSourceDirectory("/photos/" + name + "/");
        // Each album starts with the default permissions; the assertions below show these mean
        // friends may read and only the owner may write.
        ProtectedResourceHelper.setDefaultPermissions(album);
        return album;
    }

    @Test
    public void albumManagerWritesWhatTheReaderReadsBack() throws Exception {
        AlbumManager manager = new AlbumManager();
        manager.setMyAlbumConfig(new MyAlbumConfig());
        manager.setOwnerUsername("alice");
        manager.setOwnerPassword("secret");
        manager.setOwnerDisplayName("Alice");
        manager.add(album(1, "trip"));
        Album shared = album(2, "party");
        // Restricts party's READ permission to the listed user bob.
        ProtectedResourceHelper.setPermissionAsUserPrivacyMode(shared, "READ", Arrays.asList(new String[] {"bob"}));
        manager.add(shared);
        // Writes everything added so far to the file that the reader opens below.
        manager.updateMyAlbumXml();

        MyAlbumConfig config = MyAlbumXmlReader.read(new File(MyPhotoSettings.getMyAlbumXmlPath()));
        assertEquals("alice", config.getOwnerUsername());
        assertEquals("secret", config.getOwnerPassword());
        assertEquals("Alice", config.getOwnerDisplayName());
        assertEquals(2, config.getAlbums().size());
        Album trip = (Album) config.getAlbums().get(0);
        assertEquals("trip", trip.getName());
        assertEquals("/photos/trip/", trip.getSourceDirectory());
        assertTrue(ProtectedResourceHelper.hasFriendPrivacyMode(trip, "READ"));
        assertTrue(ProtectedResourceHelper.hasPrivatePrivacyMode(trip, "WRITE"));
        Album party = (Album) config.getAlbums().get(1);
        assertTrue(ProtectedResourceHelper.hasUserPrivacyMode(party, "READ"));
        assertTrue(party.getPermissions().getPermission("READ").hasUser("bob"));
    }
}

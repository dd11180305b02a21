/*
 * Pins down the rules that the timeline code depends on. Project events are checked for the
 * SAVE_TO_DRAFT that follows a material change and for the tag carried on each notification. A
 * time warp is checked for mapping a source time through its function and for keeping that source
 * when cloned. A texture's left border is checked for moving inward but never past the picture's
 * edge, and media is checked for counting as available when it is on the device or has an online
 * address. Pictures come from TestMedia under the rule's temporary folder.
 */
package biz.renvania.ffplayerlibx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.media.materials.MaterialFactory;
import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.testing.TestMedia;
import common.AppContextHolder;
import media.ImageMediaPart;

/**
 * The rules the timeline jobs rest on: project events and their tag, warped play times, texture
 * borders and media availability.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimelineRulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        // Set before each test so that code reading the static context finds the Robolectric
        // application.
        AppContextHolder.context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void materialChangeIsFollowedBySaveToDraftCarryingItsTagOnceExceptForARestore() {
        ProjectX project = new ProjectX();
        List<String> events = new ArrayList<>();
        // Each event is recorded as "NAME:tag", reading the tag at the moment the listener is
        // called.
        project.addProjectEventListener((p, event) -> events.add(event + ":" + event.getTag()));
        // The expected output shows getTag returning the value given to setExtra.
        project.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE.setExtra("cancel_save_to_draft"));
        project.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
        project.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE.setTag("restore_from_draft"));
        project.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
        // Each MATERIAL_CHANGE is followed by a SAVE_TO_DRAFT carrying the same tag, except the
        // one tagged "restore_from_draft". The tag shows null on the next plain notification, so
        // it does not outlive the notification it was set for, even though the event is an enum
        // constant. REQUEST_RENDER brings nothing after it.
        assertEquals("[MATERIAL_CHANGE:cancel_save_to_draft, SAVE_TO_DRAFT:cancel_save_to_draft, "
                + "MATERIAL_CHANGE:null, SAVE_TO_DRAFT:null, MATERIAL_CHANGE:restore_from_draft, "
                + "REQUEST_RENDER:null]", events.toString());
    }

    @Test
    public void warpedTimesMapEveryTimeGetterAndKeepTheirSourceWhenCloned() {
        // The warp doubles every time read from its source.
        TimeWarpPart warp = new TimeWarpPart(time -> time * 2);
        PlayTime source = new PlayTime().setTime(500);
        source.setType(PlayTime.PlayTimeType.AUDIO);
        warp.setSourceTime(source);
        // The clone must keep the same source, so it reads the doubled times too.
        TimeWarpPart copy = warp.clone();
        for (PlayTime time : new PlayTime[]{warp, copy}) {
            // 500 doubled is 1000, both for getTime and getTimestamp; the time type is taken from
            // the source.
            assertEquals(1000, time.getTime());
            assertEquals(1000, time.getTimestamp());
            assertEquals(PlayTime.PlayTimeType.AUDIO, time.getTimeType());
        }
        source.setTime(-1);
        // A source time of -1 comes back as a duration of -1, not doubled to -2.
        assertEquals(-1, warp.getDuration());
    }

    @Test
    public void croppedTextureShrinksButNeverGrowsPastItsPicture() throws Exception {
        // A 400 x 300 picture is centred on the origin, so its left edge is at x = -200.
        TextureMaterial texture = MaterialFactory.createImageMaterial(new TestMedia(folder).image(400, 300));
        // An uncropped texture cannot grow outward, and the edge stays at -200.
        assertFalse(texture.moveLeftBorder(-50));
        assertEquals(-200f, texture.getShape().getVertex(0).getX(), 0f);

        // Moving in by 100 leaves a width of 300 and crops 100 / 400 = 0.25 off the left.
        assertTrue(texture.moveLeftBorder(100));
        assertEquals(300f, texture.getShape().getWidth(), 0f);
        assertEquals(0.25f, texture.getTextureCrop().getCropRect().left, 0.001f);
        // From -100, a move of -150 would reach -250, past the picture's edge at -200, so it is
        // refused; -100 lands on the edge exactly.
        assertFalse(texture.moveLeftBorder(-150));
        assertTrue(texture.moveLeftBorder(-100));
        // Vertex 0 is back at the picture's corner: x = -200, y = 150, half of the 300 height.
        assertArrayEquals(new float[]{-200f, 150f}, texture.getShape().getVertex(0).toArrays(), 0f);
    }

    @Test
    public void mediaIsAvailableWhenOnTheDeviceOrDownloadable() throws Exception {
        // The file is never created.
        MediaPath missing = new MediaPath(folder.getRoot() + "/gone.png", MediaPath.MediaType.IMAGE);
        TextureMaterial texture = new TextureMaterial();
        texture.setMediaPart(new ImageMediaPart(missing));
        // Media that is neither on the device nor online is refused, so the texture keeps no media
        // part.
        assertNull(texture.getMediaPart());

        // An online address alone makes the media available while it is still missing locally, so
        // the texture now accepts it.
        missing.setOnlineUri("http://127.0.0.1/gone.png");
        assertTrue(missing.isAvailable());
        assertFalse(missing.existLocal());
        texture.setMediaPart(new ImageMediaPart(missing));
        assertEquals(missing, texture.getMediaPart().getMediaPath());

        MediaPath asset = new MediaPath("no/such/asset.png", MediaPath.LocationType.ASSERT, MediaPath.MediaType.IMAGE);
        // An asset-located picture that does not exist gives no material.
        assertNull(MaterialFactory.createAssetImageMaterial(asset.getPath()));
    }
}

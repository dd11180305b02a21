/*
 * Builds projects the way the editor does, from TestMedia pictures and videos in a temporary
 * folder, and checks clip time ranges on the video layer after each edit. ranges flattens each
 * child's start and end into one array, and mediaRange gives a clip's window inside its own media.
 * The asserts show the timing rule: a picture lasts 2000 ms, each following clip starts 1 ms after
 * the previous end, and the project duration is the last end. Transitions, speed decors,
 * keyframes, stuck points and memento restore and load are all checked against those numbers.
 */
package biz.renvania.videoeditor.maker.picslide.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import app.mask.PlaySpeedDecor;
import app.media.materials.MaterialFactory;
import app.sync.KeyframeUtil;
import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.keyframe.KeyframeLayerMaterial;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.VideoTransMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.mementos.ProjectXMeo;
import biz.renvania.ffplayerlibx.testing.TestMedia;
import biz.renvania.videoeditor.maker.picslide.materials.StuckLayerMaterial;
import biz.renvania.videoeditor.maker.picslide.materials.VideoTextureMaterial;
import common.AppContextHolder;
import media.AudioMediaPart;
import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * Builds and edits projects the way the editor does: clips from pictures and videos on the video
 * layer, copies, splits and deletes, transitions, speed, keyframes and stuck points.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyProjectXTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private TestMedia media;
    private MyProjectX project;
    private VideoLayerMaterial layer;

    @Before
    public void setUp() {
        // Set before any media or material is created in this test.
        AppContextHolder.context = RuntimeEnvironment.getApplication();
        media = new TestMedia(folder);
        project = new MyProjectX();
        layer = project.getVideoLayer();
    }

    /**
     * Flat start and end pairs, such as {0, 2000, 2001, 7001}, let a whole layer be compared in
     * one assertArrayEquals.
     */
    private static long[] ranges(MaterialPart parent) {
        long[] ranges = new long[parent.getChildSize() * 2];
        for (int i = 0; i < parent.getChildSize(); i++) {
            ranges[2 * i] = parent.getChild(i).getStartTime();
            ranges[2 * i + 1] = parent.getChild(i).getEndTime();
        }
        return ranges;
    }

    private static long[] mediaRange(MediaPart part) {
        return new long[]{part.getMediaStartTime(), part.getMediaEndTime()};
    }

    @Test
    public void clipsLieBackToBackThroughCopySplitAndDelete() throws Exception {
        MaterialPart photo = VideoTextureMaterial.createMaterial(media.image(400, 300));
        MaterialPart clip = MaterialFactory.createImageMaterial(media.video(5000, 1280, 720, true));
        layer.addChild(photo);
        layer.addChild(clip);
        // The photo takes 0 to 2000. The 5000 ms video then starts 1 ms later at 2001 and ends at
        // 2001 + 5000 = 7001, which is also the project duration.
        assertArrayEquals(new long[]{0, 2000, 2001, 7001}, ranges(layer));
        assertEquals(1280f, clip.getShape().getWidth(), 0f);
        assertEquals(7001, project.getDuration());

        MaterialPart copy = photo.clone();
        layer.addChild(1, copy);
        // The 2000 ms copy goes in at index 1, taking 2001 to 4001 and pushing the video to 4002
        // to 9002.
        assertArrayEquals(new long[]{0, 2000, 2001, 4001, 4002, 9002}, ranges(layer));

        // Splitting at 4002 + 1500 = 5502 leaves the video 4002 to 5502 over media 0 to 1500. The
        // tail takes 5503 to 9002 over media 1501 to 5000, and its audio follows the same window.
        MaterialPart tail = clip.splitByTime(clip.getStartTime() + 1500);
        layer.addChild(layer.getIndexOfChild(clip) + 1, tail);
        assertArrayEquals(new long[]{0, 2000, 2001, 4001, 4002, 5502, 5503, 9002}, ranges(layer));
        assertArrayEquals(new long[]{0, 1500}, mediaRange(clip.getMediaPart()));
        assertArrayEquals(new long[]{1501, 5000}, mediaRange(tail.getMediaPart()));
        assertArrayEquals(new long[]{1501, 5000}, mediaRange(project.getAudioFromMaterial(tail)));

        // Removing the 2000 ms copy clears its parent and shifts later clips back: the video runs
        // 2001 to 3501 and the tail 3502 to 7001, so the duration is 7001 again.
        layer.delChild(copy);
        assertNull(copy.getParent());
        assertArrayEquals(new long[]{0, 2000, 2001, 3501, 3502, 7001}, ranges(layer));
        assertEquals(7001, project.getDuration());
    }

    @Test
    public void transitionSitsAtTheLeftClipsEndWithinTheShorterClip() throws Exception {
        MaterialPart photo = VideoTextureMaterial.createMaterial(media.image(400, 300));
        MaterialPart clip = VideoTextureMaterial.createMaterial(media.video(5000, 1280, 720, false));
        layer.addChild(photo, clip);

        // A 2500 ms transition is longer than the 2000 ms photo, so addMaterial leaves the layer
        // without it.
        VideoTransMaterial tooLong = new VideoTransMaterial(GPUFilterType.NOFILTER);
        tooLong.setStartTime(0);
        tooLong.setEndTime(2500);
        layer.addMaterial(tooLong);
        assertEquals(0, layer.getMaterialSize());

        VideoTransMaterial trans = new VideoTransMaterial(GPUFilterType.NOFILTER);
        trans.setStartTime(900);
        trans.setEndTime(2000);
        layer.addMaterial(trans);
        // Half of the 2000 ms photo is the most a transition may take of it.
        assertEquals(1000, trans.getStartTime());
        assertEquals(2000, trans.getEndTime());
        // The clamped transition runs 1000 to 2000, and the video moves back to start at 1000,
        // overlapping the photo. It then ends at 6000, which becomes the duration. Deleting the
        // transition returns the video to 2001 to 7001.
        assertArrayEquals(new long[]{0, 2000, 1000, 6000}, ranges(layer));
        assertEquals(6000, project.getDuration());

        layer.delMaterial(trans);
        assertArrayEquals(new long[]{0, 2000, 2001, 7001}, ranges(layer));
    }

    @Test
    public void speedDecorScalesTheLengthAndWarpsTheContentsTime() throws Exception {
        MaterialPart photo = VideoTextureMaterial.createMaterial(media.image(400, 300));
        MaterialPart clip = MaterialFactory.createImageMaterial(media.video(5000, 1280, 720, true));
        layer.addChild(photo, clip);
        // The decor wraps the video and takes its slot at index 1.
        PlaySpeedDecor decor = new PlaySpeedDecor(clip);
        layer.delChild(clip);
        layer.addChild(1, decor);
        // At double speed the 5000 ms video plays in 2500 ms, giving 2001 to 4501.
        decor.setSpeedMultiple2(2f);
        assertArrayEquals(new long[]{0, 2000, 2001, 4501}, ranges(layer));
        assertEquals(4501, project.getDuration());

        // Project time 3001 is 1000 ms into the decor. At double speed that is media position
        // 2000.
        project.getRootMaterial().updatePlayTime(new PlayTime().setTime(3001));
        assertEquals(2000, clip.getMediaPart().getPosition());
        PlayTime audioTime = new PlayTime().setTime(3001);
        // A separate pass with the AUDIO play-time type reaches the audio part, which carries the
        // same speed ratio of 2.
        audioTime.setType(PlayTime.PlayTimeType.AUDIO);
        project.getRootMaterial().updatePlayTime(audioTime);
        AudioMediaPart sound = project.getAudioFromMaterial(decor);
        assertEquals(2f, sound.getSpeedRatio(), 0f);

        // Splitting at 2501 leaves the decor 2001 to 2501 over media 0 to 1000. The new decor runs
        // 2502 to 4502 over media 1001 to 5000 and keeps the speed of 2.
        PlaySpeedDecor second = decor.splitByTime(2501);
        layer.addChild(2, second);
        assertArrayEquals(new long[]{0, 2000, 2001, 2501, 2502, 4502}, ranges(layer));
        assertArrayEquals(new long[]{0, 1000}, mediaRange(decor.getMediaPart()));
        assertArrayEquals(new long[]{1001, 5000}, mediaRange(second.getMediaPart()));
        assertEquals(2f, second.getSpeedMultiple(), 0f);
    }

    @Test
    public void keyframesInterpolateTransformAndTextBetweenThem() throws Exception {
        MaterialPart photo = VideoTextureMaterial.createMaterial(media.image(400, 300));
        layer.addChild(photo);
        KeyframeLayerMaterial keyframes = new KeyframeLayerMaterial();
        // The keyframe layer is attached as a material of the photo, which is where KeyframeUtil
        // looks for it.
        photo.addMaterial(keyframes);
        assertSame(keyframes, KeyframeUtil.getKeyframeLayer(photo));

        project.addKeyframe(photo, new PlayTime().setTime(0));
        photo.getTransform().setScale(3f, 3f);
        // Scale 1 is keyed at 0 and scale 3 at 2000. At 1000, halfway between, the interpolated
        // scale is 2.
        project.addKeyframe(photo, new PlayTime().setTime(2000));
        project.getRootMaterial().updatePlayTime(new PlayTime().setTime(1000));
        assertArrayEquals(new float[]{2f, 2f}, photo.getTransform().getScale(), 0.001f);

        TextMaterial text = new TextMaterial();
        text.setStartTime(0);
        text.setEndTime(2000);
        project.getRootMaterial().addChild(text);
        text.addMaterial(new KeyframeLayerMaterial());
        text.setTextColor(Color.BLACK);
        text.setRadiusShadow(1f);
        project.addKeyframe(text, new PlayTime().setTime(0));
        text.setTextColor(Color.WHITE);
        text.setRadiusShadow(2f);
        project.addKeyframe(text, new PlayTime().setTime(2000));
        // At 500, a quarter of the way, each colour channel goes from 0 toward 255 by 63.75, shown
        // as 63, and the shadow radius goes from 1 to 1.25. Both keyframes sit in the text's own
        // layer.
        project.getRootMaterial().updatePlayTime(new PlayTime().setTime(500));
        assertEquals(Color.rgb(63, 63, 63), text.getTextColor());
        assertEquals(1.25f, text.getRadiusShadow(), 0.001f);
        assertEquals(2, KeyframeUtil.getKeyframeLayer(text).getChildSize());
    }

    @Test
    public void stuckPointsAreReplacedNearbyAndDroppedOutsideTheProject() throws Exception {
        MaterialPart photo = VideoTextureMaterial.createMaterial(media.image(400, 300));
        MaterialPart clip = VideoTextureMaterial.createMaterial(media.video(5000, 1280, 720, false));
        layer.addChild(photo, clip);
        StuckLayerMaterial stuck = project.getStuckLayerMaterial();

        // Four points are added but three remain: 3100 replaces the nearby 3000. The point at 6000
        // lies within the 7001 ms project.
        project.addStuckMaterial(new PlayTime().setTime(1000));
        project.addStuckMaterial(new PlayTime().setTime(3000));
        project.addStuckMaterial(new PlayTime().setTime(3100));
        project.addStuckMaterial(new PlayTime().setTime(6000));
        assertEquals(3, stuck.getChildSize());
        assertEquals(3100, stuck.getStuck(3100).getStuckTimestamp());

        // Deleting the video cuts the project to 2000 ms, so the points at 3100 and 6000 fall
        // outside and only 1000 remains.
        layer.delChild(clip);
        assertEquals(1, stuck.getChildSize());
        assertEquals(1000, stuck.getChild(0).getStuckTimestamp());
    }

    @Test
    public void restoringASnapshotKeepsTheLiveClipsAndTakesOutLaterOnes() throws Exception {
        MaterialPart photo = VideoTextureMaterial.createMaterial(media.image(400, 300));
        MaterialPart clip = VideoTextureMaterial.createMaterial(media.video(5000, 1280, 720, false));
        layer.addChild(photo, clip);
        // The snapshot is taken before the extra clip and the scale change.
        ProjectXMeo snapshot = project.createMemento();
        MaterialPart later = VideoTextureMaterial.createMaterial(media.image(300, 400));
        layer.addChild(later);
        photo.getTransform().setScale(2f, 2f);

        // Restoring keeps the same layer and clip objects rather than new ones. It detaches the
        // later clip, returns the photo's scale to 1 and brings the duration back to 7001.
        project.restoreFromMemento(snapshot);
        assertSame(layer, project.getVideoLayer());
        assertSame(photo, layer.getChild(0));
        assertSame(clip, layer.getChild(1));
        assertEquals(2, layer.getChildSize());
        assertNull(later.getParent());
        assertArrayEquals(new float[]{1f, 1f}, photo.getTransform().getScale(), 0f);
        assertEquals(7001, project.getDuration());
    }

    @Test
    public void aSavedProjectLoadsIntoANewOne() throws Exception {
        MaterialPart photo = VideoTextureMaterial.createMaterial(media.image(400, 300));
        MaterialPart clip = MaterialFactory.createImageMaterial(media.video(5000, 1280, 720, true));
        layer.addChild(photo, clip);
        project.addStuckMaterial(new PlayTime().setTime(1000));
        project.setAspectRatio(0.5625f);
        // The memento reports the first clip's media path, which here is the photo.
        ProjectXMeo saved = project.createMemento();
        assertEquals(photo.getMediaPart().getMediaPath().getPath(), saved.firstVideoPath());
        // A Java serialization round trip, so the memento and everything it holds must be
        // serializable.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(saved);
        }

        // Loaded into a fresh project: the clip ranges, the video's media path, its audio window
        // and the aspect ratio all match the saved project.
        MyProjectX loaded = new MyProjectX();
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            loaded.restoreFromMemento((ProjectXMeo) in.readObject());
        }
        VideoLayerMaterial loadedLayer = loaded.getVideoLayer();
        assertArrayEquals(ranges(layer), ranges(loadedLayer));
        assertEquals(clip.getMediaPart().getMediaPath(), loadedLayer.getChild(1).getMediaPart().getMediaPath());
        assertArrayEquals(mediaRange(project.getAudioFromMaterial(clip)),
                mediaRange(loaded.getAudioFromMaterial(loadedLayer.getChild(1))));
        assertEquals(0.5625f, loaded.getAspectRatio(), 0f);
        assertEquals(1125f, loaded.getRootMaterial().getShape().getWidth(), 0f);

        StuckLayerMaterial stuck = loaded.getStuckLayerMaterial();
        // The loaded stuck layer hangs under the new root and still accepts points. A point at
        // 5000 makes two points, and the duration stays past 5000.
        assertSame(loaded.getRootMaterial(), stuck.getParent());
        loaded.addStuckMaterial(new PlayTime().setTime(5000));
        assertEquals(2, stuck.getChildSize());
        assertTrue(loaded.getDuration() > 5000);
    }
}

/*
 * Checks that mementos survive Java serialization. Each test builds materials, takes a memento,
 * copies it through an ObjectOutputStream and ObjectInputStream in memory, and restores a fresh
 * object from the copy. assertSameTree walks the original and restored material trees side by
 * side, and the main test then checks properties that walk cannot see. Photos are real PNG files
 * of chosen sizes in a temporary folder.
 */
package biz.renvania.videoeditor.maker.picslide.mementos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import android.graphics.Color;

import app.mask.PlaySpeedDecor;
import app.media.materials.MaterialFactory;
import app.sync.KeyframeUtil;
import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;
import biz.renvania.ffplayerlibx.graphics.utils.Shape;
import biz.renvania.ffplayerlibx.graphics.utils.Transform;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex3d;
import biz.renvania.ffplayerlibx.keyframe.KeyframeLayerMaterial;
import biz.renvania.ffplayerlibx.keyframe.KeyframeMaterial;
import biz.renvania.ffplayerlibx.keyframe.states.TransformState;
import biz.renvania.ffplayerlibx.materials.AdjustFilterMaterial;
import biz.renvania.ffplayerlibx.graphics.utils.RectShape;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.wrappers.BgWrapper;
import biz.renvania.ffplayerlibx.materials.wrappers.TextWrapper;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.VideoTransMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialDecorator;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.base.MaterialWrapper;
import biz.renvania.ffplayerlibx.materials.wrappers.PipWrapper;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.videoeditor.maker.picslide.activity.MyProjectX;
import biz.renvania.videoeditor.maker.picslide.materials.StuckLayerMaterial;
import biz.renvania.videoeditor.maker.picslide.materials.VideoLayerWrapper;
import biz.renvania.videoeditor.maker.picslide.materials.VideoTextureMaterial;
import biz.renvania.videoeditor.maker.picslide.resources.BgImageRes;
import biz.renvania.videoeditor.maker.picslide.resources.BgTileImageRes;

import common.AppContextHolder;

import mobi.alriro.ffplayerlib.mementos.BackgroundMemento;
import mobi.alriro.ffplayerlib.mementos.VideoAnimBuilderType;
import mobi.alriro.ffplayerlib.resource.BackgroundRes;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.imageio.ImageIO;

/**
 * Save and restore: a project's memento goes through ObjectOutputStream and comes back whole.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectMementoTest {

    /**
     * A new folder for each test, removed afterwards, so the same file names can be used in every
     * test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        // Sets the shared context before each test builds any materials.
        AppContextHolder.context = RuntimeEnvironment.getApplication();
    }

    private MediaPath photo(String name, int width, int height) throws Exception {
        // newFile throws if the name already exists in this test's folder, so each photo needs its
        // own name. Width and height give the PNG's pixel size; for example, 30 x 60 makes a
        // portrait image.
        File file = folder.newFile(name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return new MediaPath(file.getPath(), MediaPath.LocationType.SDCARD, MediaPath.MediaType.IMAGE);
    }

    @SuppressWarnings("unchecked")
    private static <T> T throughStreams(T memento) throws Exception {
        // Serializes the whole object graph to memory and reads it back as new objects, so any
        // non-serializable field reached from the memento fails the test here with
        // NotSerializableException.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(memento);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            return (T) in.readObject();
        }
    }

    private static float[] matrices(Transform transform) {
        // Packs the three 3x3 matrices into one array of 27 values: translation at 0-8, scale at
        // 9-17 and rotation at 18-26. One array comparison then covers all three, and part is
        // reused as scratch for each copy.
        float[] values = new float[27];
        float[] part = new float[9];
        transform.getTransMatValues(part);
        System.arraycopy(part, 0, values, 0, 9);
        transform.getScaleMatValues(part);
        System.arraycopy(part, 0, values, 9, 9);
        transform.getRotateMatValues(part);
        System.arraycopy(part, 0, values, 18, 9);
        return values;
    }

    /** Same classes, times, shapes and transforms, all the way down. */
    private static void assertSameTree(MaterialPart expected, MaterialPart actual) {
        // Compares the exact class, start and end times, then all 27 matrix values within 1e-6.
        assertSame(expected.getClass(), actual.getClass());
        assertEquals(expected.getStartTime(), actual.getStartTime());
        assertEquals(expected.getEndTime(), actual.getEndTime());
        assertArrayEquals(matrices(expected.getTransform()), matrices(actual.getTransform()), 1e-6f);
        // Wrappers and decorators return after their content has been compared, so the walk goes
        // on only through the content.
        if (expected instanceof MaterialWrapper) {
            assertSameTree(((MaterialWrapper) expected).getContent(), ((MaterialWrapper) actual).getContent());
            return;
        }
        if (expected instanceof MaterialDecorator) {
            assertSameTree(((MaterialDecorator) expected).getContent(), ((MaterialDecorator) actual).getContent());
            return;
        }
        // For other parts, shape sizes must match exactly and vertices within 1e-4. Children and
        // attached materials are then compared by index, so their order must survive the round
        // trip.
        Shape shape = expected.getShape();
        Shape restoredShape = actual.getShape();
        assertEquals(shape.getWidth(), restoredShape.getWidth(), 0);
        assertEquals(shape.getHeight(), restoredShape.getHeight(), 0);
        assertEquals(shape.getParentWidth(), restoredShape.getParentWidth(), 0);
        assertEquals(shape.getVertexCount(), restoredShape.getVertexCount());
        for (int i = 0; i < shape.getVertexCount(); i++) {
            Vertex3d vertex = shape.getVertex(i);
            assertEquals(vertex.getX(), restoredShape.getVertex(i).getX(), 1e-4f);
            assertEquals(vertex.getY(), restoredShape.getVertex(i).getY(), 1e-4f);
        }
        assertEquals(expected.getChildSize(), actual.getChildSize());
        for (int i = 0; i < expected.getChildSize(); i++) {
            assertSameTree(expected.getChild(i), actual.getChild(i));
        }
        assertEquals(expected.getMaterialSize(), actual.getMaterialSize());
        for (int i = 0; i < expected.getMaterialSize(); i++) {
            assertSameTree(expected.getMaterial(i), actual.getMaterial(i));
        }
    }

    /**
     * Returns the first attached material of the given type, or null if there is none. Children
     * are not searched.
     */
    private static <T extends MaterialPart> T find(MaterialPart parent, Class<T> type) {
        for (int i = 0; i < parent.getMaterialSize(); i++) {
            if (type.isInstance(parent.getMaterial(i))) {
                return type.cast(parent.getMaterial(i));
            }
        }
        return null;
    }

    @Test
    public void aSavedProjectComesBackWholeThroughObjectStreams() throws Exception {
        // The project gets two slides in the video layer, one of them at 2x speed, plus a
        // transition, a PiP with a keyframe, a sticker, text, a filter, an adjust filter, a stuck
        // point, a saved name and mute.
        MyProjectX project = new MyProjectX();
        VideoLayerMaterial layer = project.getVideoLayer();
        VideoTextureMaterial beach = VideoTextureMaterial.createMaterial(photo("beach.png", 64, 48));
        beach.setAnimType(VideoAnimBuilderType.ZOOM_BIG);
        beach.getTransform().postRotate(15);
        layer.addChild(new VideoLayerWrapper(beach));
        VideoLayerWrapper city = new VideoLayerWrapper(VideoTextureMaterial.createMaterial(photo("city.png", 30, 60)));
        // The decorator wraps the wrapper's current content and then takes its place, so the layer
        // child becomes wrapper, then PlaySpeedDecor, then texture.
        PlaySpeedDecor faster = new PlaySpeedDecor(city.getContent());
        faster.setSpeedMultiple2(2f);
        city.setContent(faster);
        layer.addChild(city);
        // Filter types are picked by their position in values(), so whatever entries 1 and 2 are
        // must come back unchanged.
        layer.addMaterial(new VideoTransMaterial(GPUFilterType.values()[1]));

        PipWrapper pip = MaterialFactory.createPipWrapper(photo("logo.png", 20, 20), 3000);
        pip.setAlpha(0.5f);
        pip.setBlendMode(GLBlendMode.SCREEN);
        project.getRootMaterial().addChild(pip);
        // The keyframe layer is attached before addKeyframe, and the test requires addKeyframe to
        // return true.
        pip.addMaterial(new KeyframeLayerMaterial());
        assertTrue(project.addKeyframe(pip, new PlayTime().setMillis(800)));
        BgWrapper sticker = MaterialFactory.createStickerMaterial("#FF8000");
        sticker.getTransform().postScale(0.5f, 0.5f);
        sticker.getTransform().postRotate(30);
        project.getRootMaterial().addChild(sticker);
        TextMaterial text = new TextMaterial();
        text.setText("Hello");
        text.setTextColor(0xFF00FF00);
        text.setShape(new RectShape(600, 200));
        project.getRootMaterial().addChild(new TextWrapper(text));
        FilterMaterial filter = new FilterMaterial(GPUFilterType.values()[2]);
        filter.setFilterMix(0.4f);
        project.getRootMaterial().addMaterial(filter);
        AdjustFilterMaterial adjust = new AdjustFilterMaterial();
        adjust.setBrightnessProgress(750);
        adjust.setVignetteProgress(200);
        project.getRootMaterial().addMaterial(adjust);
        // Adds a stuck point at 1500 ms. After the restore, a StuckLayerMaterial on the root must
        // return it.
        project.addStuckMaterial(new PlayTime().setMillis(1500));
        // Names are stored by media path, so the lookup after the restore uses the same path
        // string.
        project.saveMaterialName(beach.getMediaPart().getMediaPath().getPath(), "Beach");
        project.setMute(true);

        // The streamed copy is restored into a new project, so nothing can be shared with the
        // original objects.
        MyProjectMeo memento = throughStreams((MyProjectMeo) project.createMemento());
        MyProjectX restored = new MyProjectX();
        restored.restoreFromMemento(memento);

        assertSameTree(project.getRootMaterial(), restored.getRootMaterial());
        assertTrue(restored.isMute());
        assertEquals("Beach", restored.getNamesContainer().get(beach.getMediaPart().getMediaPath().getPath()));
        VideoLayerMaterial restoredLayer = restored.getVideoLayer();
        // Root children keep their insertion order after the video layer at index 0: the PiP is 1,
        // the sticker 2 and the text 3.
        VideoTextureMaterial restoredBeach = (VideoTextureMaterial) ((MaterialWrapper) restoredLayer.getChild(0)).getContent();
        assertEquals(VideoAnimBuilderType.ZOOM_BIG, restoredBeach.getAnimType());
        assertEquals(beach.getMediaPart().getMediaPath().getPath(), restoredBeach.getMediaPart().getMediaPath().getPath());
        PlaySpeedDecor restoredSpeed = (PlaySpeedDecor) ((MaterialWrapper) restoredLayer.getChild(1)).getContent();
        // The value set with setSpeedMultiple2 is read back through getSpeedMultiple as 2x.
        assertEquals(2f, restoredSpeed.getSpeedMultiple(), 0);
        assertEquals(GPUFilterType.values()[1], ((VideoTransMaterial) restoredLayer.getMaterial(0)).getFilterType());
        PipWrapper restoredPip = (PipWrapper) restored.getRootMaterial().getChild(1);
        assertEquals(0.5f, restoredPip.getAlpha(), 0);
        assertEquals(GLBlendMode.SCREEN, restoredPip.getBlendMode());
        TextMaterial restoredText = (TextMaterial) ((MaterialWrapper) restored.getRootMaterial().getChild(3)).getContent();
        assertEquals("Hello", restoredText.getText().toString());
        assertEquals(0xFF00FF00, restoredText.getTextColor());
        FilterMaterial restoredFilter = find(restored.getRootMaterial(), FilterMaterial.class);
        assertEquals(GPUFilterType.values()[2], restoredFilter.getFilterType());
        assertEquals(0.4f, restoredFilter.getFilterMix(), 0);
        AdjustFilterMaterial restoredAdjust = find(restored.getRootMaterial(), AdjustFilterMaterial.class);
        assertEquals(750, restoredAdjust.getBrightnessProgress());
        assertEquals(200, restoredAdjust.getVignetteProgress());
        // getStuck finds the stuck point by its time in ms, 1500 here.
        assertNotNull(find(restored.getRootMaterial(), StuckLayerMaterial.class).getStuck(1500));
        // The keyframe is reached through the restored PiP's keyframe layer. It must sit at 800
        // ms, and its first state must be a TransformState.
        KeyframeMaterial keyframe = KeyframeUtil.getKeyframeLayer(restored.getRootMaterial().getChild(1)).getKeyframe(800);
        assertEquals(800, keyframe.getKeyTimestamp());
        assertEquals(TransformState.class, keyframe.getStates().get(0).getClass());
    }

    @Test
    public void backgroundMementosKeepTheirResourceTypeAndFindTheirImage() throws Exception {
        // An asset-based tile background, whose memento must rebuild a BgTileImageRes rather than
        // some other BackgroundRes class.
        BgTileImageRes tile = new BgTileImageRes();
        tile.setName("Stripes");
        tile.setImageType(WBRes.LocationType.ASSERT);
        tile.setImageFileName("bg/tile_01.png");
        BackgroundMemento memento = throughStreams((BackgroundMemento) tile.createMemento());

        // Two steps: createBackgroundRes chooses the resource class from the memento, and
        // restoreFromMemento then fills in the name, file and location.
        BackgroundRes restored = memento.createBackgroundRes();
        restored.restoreFromMemento(memento);
        assertSame(BgTileImageRes.class, restored.getClass());
        assertEquals("Stripes", restored.getName());
        assertEquals("bg/tile_01.png", restored.getImageFileName());
        assertEquals(WBRes.LocationType.ASSERT, restored.getImageType());
        // A plain BgImageRes memento likewise rebuilds a BgImageRes.
        assertSame(BgImageRes.class, ((BackgroundMemento) new BgImageRes().createMemento()).createBackgroundRes().getClass());
    }

    @Test
    public void aWhiteTextBorderComesBackAndNoBorderStaysOff() throws Exception {
        // The border flag and its white color must survive the round trip.
        TextMaterial white = new TextMaterial();
        white.setHasBorder(true);
        white.setBorderColor(Color.WHITE);
        TextMaterial restored = new TextMaterial();
        restored.restoreFromMemento(throughStreams(white.createMemento()));
        assertTrue(restored.hasBorder());
        assertEquals(Color.WHITE, restored.getBorderColor());
        // Restoring a default memento into the same object, which already has a border, turns the
        // border off.
        restored.restoreFromMemento(throughStreams(new TextMaterial().createMemento()));
        assertFalse(restored.hasBorder());
    }
}

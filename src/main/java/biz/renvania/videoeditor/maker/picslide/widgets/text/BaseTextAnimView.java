/*
 * Panel that lists every animation resource from BaseTextAnimManager in a six-column grid and
 * applies the tapped one to the current TextMaterial. The owner must call setTextMaterial, and
 * usually setProjectX, before any item is tapped. setTextMaterial both stores the material and
 * highlights its current animation. A tap then records the animation name in EventManager,
 * reconfigures the material's renderer and requests a render. It also sets styleChanged, which the
 * owner can read through isStyleChanged. Tapping the background view, or this view itself, asks
 * the owner through OnRemoveListener to close the panel.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.text;

import app.event.EventManager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.videoeditor.maker.picslide.activity.MyProjectX;
import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;
import biz.renvania.videoeditor.maker.picslide.resources.BaseTextAnimManager;

import com.fentalix.giphy.R;

import playback.PlaybackTimer;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.animtext.resources.AnimTextRes;

import render.TextRender;
import render.AnimTextRender;

public class BaseTextAnimView extends FrameLayout {

  private OnRemoveListener removeListener;

  /**
   * Reads textMaterial, so this must not run before setTextMaterial has supplied one.
   */
  private BaseTextAnimAdapter.OnAnimSelectListener animSelectListener = new BaseTextAnimAdapter.OnAnimSelectListener() {
    @Override
    public void onAnimSelected(AnimTextRes res) {
      EventManager.getInstance().textAnimation = res.getName();
      TextRender textRenderer = textMaterial.getTextRenderer();

      // Only an AnimTextRender receives the new animation class and the material's duration; any
      // other renderer is just refreshed.
      if (textRenderer instanceof AnimTextRender) {
        AnimTextRender textRender = (AnimTextRender) textRenderer;
        textRender.setAnimClass(res.getAnimClass());
        textRender.setDuration(textMaterial.getDuration());
      }
      textMaterial.refreshText();

      if (projectX != null) {
        projectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
      }
      styleChanged = true;
      // Playback is started on the project for this material, so the new animation can be seen at
      // once.
      PlaybackTimer.startPlayback(projectX, textMaterial, 30L);
    }
  };

  private BaseTextAnimAdapter adapter;
  private MyProjectX projectX;
  private TextMaterial textMaterial;
  private List animList;
  private RecyclerView recyclerView;
  private View bgView;
  private boolean styleChanged;

  public BaseTextAnimView(Context context) {
    super(context);
    initView();
  }

  public BaseTextAnimView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  private void initView() {
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.textanim_editor_view, this, true);

    TextView title = findViewById(R.id.title);
    title.setText(R.string.anims);
    title.setTypeface(PicSlideApplication.TextFont);
    bgView = findViewById(R.id.bg_view);
    // clicks on this view are forwarded to the background view
    setOnClickListener((view) -> onSelfClick(view));
    // Giving the close button a listener with an empty body makes it clickable, so its taps are
    // consumed here rather than reaching this view's own listener.
    findViewById(R.id.close_and).setOnClickListener((v) -> {
      ignoreClick(v);
    });

    recyclerView = findViewById(R.id.recycler_view);
    TextView titleTextView = findViewById(R.id.textanim_in_title);
    titleTextView.setTypeface(PicSlideApplication.TextFont);

    // Six columns pair with the adapter's cells, each one sixth of the screen wide.
    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 6));
    recyclerView.setNestedScrollingEnabled(false);

    BaseTextAnimManager animTextManager = BaseTextAnimManager.getInstance(getContext());
    // Resources are copied in manager order, so adapter position i is manager index i.
    List animList = new ArrayList();
    for (int i = 0; i < animTextManager.getCount(); i++) {
      AnimTextRes res = (AnimTextRes) animTextManager.getRes(i);
      animList.add(res);
    }
    this.animList = animList;

    adapter = new BaseTextAnimAdapter(getContext(), animList);
    recyclerView.setAdapter(adapter);
    adapter.setOnAnimSelectListener(animSelectListener);
    bgView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        removeListener.onRemove();
      }
    });
  }

  private void onSelfClick(View view) {
    bgView.performClick();
  }

  private static void ignoreClick(View v) {
  }

  public boolean isStyleChanged() {
    return styleChanged;
  }

  public void setOnRemoveAddTextStyleViewListener(OnRemoveListener removeAddTextStyleViewListener) {
    this.removeListener = removeAddTextStyleViewListener;
  }

  public void setProjectX(MyProjectX projectX) {
    this.projectX = projectX;
  }

  /**
   * Highlights the first resource whose animation class is identical to the class of the
   * material's current animated text. For example, a match at the third entry selects position 2.
   * When there is no animated text or no match, position 0 is selected.
   */
  public void setTextMaterial(TextMaterial textMaterial) {
    this.textMaterial = textMaterial;
    if (animList != null && textMaterial != null && textMaterial.getAnimText() != null) {
      int i = 0;
      for (AnimTextRes res : (List<AnimTextRes>) animList) {
        if (res.getAnimClass() == textMaterial.getAnimText().getClass()) {
          adapter.setSelectedPosition(i);
          return;
        }
        i++;
      }
    }
    adapter.setSelectedPosition(0);

  }

  public interface OnRemoveListener {
    public void onRemove();
  }
}

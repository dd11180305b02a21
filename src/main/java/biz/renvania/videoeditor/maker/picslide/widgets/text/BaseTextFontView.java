/*
 * Font picker panel showing a two-column grid of fonts from TextFontAdapter. A tapped position is
 * applied to the current TextMaterial through FontManager, and a render is then requested on the
 * project. Every tap also sets fontClicked, which the owner reads with isFontClicked and can reset
 * with setFontClick. setTextMaterial must run before any tap. It stores the material and marks the
 * adapter entry whose typeface matches the material's.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.text;

import app.event.EventManager;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.videoeditor.maker.picslide.activity.MyProjectX;

import com.fentalix.giphy.R;

import mobi.alriro.lib.instatextview.resource.FontRes;
import mobi.alriro.lib.instatextview.resource.manager.FontManager;
import mobi.alriro.lib.instatextview.textview.InstaTextView;

public class BaseTextFontView extends FrameLayout {

  private RecyclerView recyclerView;

  private OnRemoveListener removeListener;

  private TextFontAdapter fontAdapter;

  private TextMaterial textMaterial;

  private MyProjectX projectX;

  private boolean fontClicked = false;

  public BaseTextFontView(Context context) {
    super(context);
    initView();
  }

  public BaseTextFontView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  private void initView() {
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.textfont_editor_view, this, true);

    // An empty listener makes this view consume taps so they do not fall through to the views
    // behind the panel.
    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
      }
    });

    recyclerView = findViewById(R.id.recycler_view);
    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
    fontAdapter = new TextFontAdapter(getContext());
    recyclerView.setAdapter(fontAdapter);

    fontAdapter.setOnItemClickListener((int position) -> applyFont(position));

    findViewById(2131362764).setOnClickListener((v) -> onRemoveClick(v));
  }

  /**
   * The position is recorded in EventManager even if FontManager has no resource there. In that
   * case the material is left unchanged, but a render is still requested and fontClicked is still
   * set.
   */
  private void applyFont(int position) {
    EventManager.getInstance().fontIndex = position;
    FontRes font = FontManager.getInstance().getRes(position);
    if (font != null) {
      textMaterial.setFont(font.getFontTypeface(getContext()), font.getName());
      textMaterial.refreshTextRender();
    }

    if (projectX != null) {
      projectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
    }

    fontClicked = true;
  }

  private void onRemoveClick(View v) {
    if (removeListener != null) {
      removeListener.onRemove();
    }
  }

  public boolean isFontClicked() {
    return fontClicked;
  }

  public void setFontClick(boolean fontClick) {
    fontClicked = fontClick;
  }

  public void setOnRemoveAddTextStyleViewListener(OnRemoveListener removeAddTextStyleViewListener) {
    this.removeListener = removeAddTextStyleViewListener;
  }

  public void setProjectX(MyProjectX projectX) {
    this.projectX = projectX;
  }

  /**
   * Typefaces are compared by reference with InstaTextView's list. The loop never breaks, so the
   * last matching index is selected, and with no match the adapter's selection is left unchanged.
   */
  public void setTextMaterial(TextMaterial textMaterial) {
    this.textMaterial = textMaterial;
    int i = 0;
    for (Typeface typeface : InstaTextView.getTfList()) {
      if (textMaterial.getTypeface() == typeface) {
        fontAdapter.setSelection(i);
      }
      i++;
    }
  }

  public interface OnRemoveListener {
    public void onRemove();
  }

}

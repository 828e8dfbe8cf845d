/*
 * Records per-view surface colours in weak maps and uses them to recolour text and tinted
 * backgrounds inside a view tree. applySurface, and applyCardStyle through it, store a SurfaceInk
 * (ink plus fill) for a layout and set its background. applyTheme finds the nearest recorded
 * ancestor of a group and walks the subtree with recolorTree, which swaps the theme's ink, heading
 * and muted colours for the surface ink and blends backgrounds of views with a stored fraction.
 * resolveInk gives the nearest recorded ink for one view. Weak keys let views be garbage-collected
 * once nothing else references them.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONObject;
import app.check.Intrinsics;

public final class ThemeApplier {
  
  /**
   * The search starts at the parent rather than div, since recolorTree reads div's own entry
   * itself.
   */
  public static final void applyTheme(ThemedUiFactory t, ViewGroup div) {
    ViewParent handle = div.getParent();
    View parentView;
    if (handle instanceof View) {  
      parentView = (View) handle;
    } else {
      parentView = null;
    }
    SurfaceInk inherited = null;
    while (parentView != null) {
      if ((inherited = (SurfaceInk) viewStyles.get(parentView)) != null) {
        break;
      } else {
        ViewParent nextParent = parentView.getParent();
        if (nextParent instanceof View) {  
          parentView = (View) nextParent;
        } else {
          parentView = null;
        }
      }
    }
    // These three theme colours form the set of inks that may be replaced; text in any other
    // colour is left alone.
    recolorTree(util.MathUtils.setOf(new Integer[]{  Integer.valueOf(t.resolveColor("ink")) ,
       Integer.valueOf(t.resolveColor("heading")) ,
       Integer.valueOf(t.resolveColor("muted"))    }), t, div , inherited); 
  }
 
  public static final void recolorTree(Set oldInks, ThemedUiFactory style, View view, SurfaceInk inherited) {
    // A view's own entry overrides the inherited one and is passed to its children, so the nearest
    // recorded surface wins.
    SurfaceInk surfaceInk = (SurfaceInk) ThemeApplier.viewStyles.get(view);
    if (surfaceInk == null) {
      surfaceInk = inherited;
    }
    Integer inkColor = surfaceInk != null ? surfaceInk.ink : null;
    Float tintAlpha = (Float) alphaByView.get(view);  
    // Only views with a stored fraction get a new background; a missing fill or surface entry
    // falls back to the theme surface.
    if (tintAlpha != null) {
      float floatValue = tintAlpha.floatValue();
      int surfaceColor;
      if (surfaceInk != null) {
        Integer fill = surfaceInk.fill;
        if (fill != null) {
          surfaceColor = fill.intValue();
        } else {
          surfaceColor = style.resolveColor("surface");
        }
      } else {
        surfaceColor = style.resolveColor("surface");
      }
      // Example: fraction 0.25 with a white surface and black ink gives each colour channel 255 ×
      // 0.75 = 191.25, truncated to 191.
      int targetInk = inkColor != null ? inkColor.intValue() : style.resolveColor("ink");
      int blendMarker = colors.ColorBlend.DEFAULT;
      int surfaceAlpha = Color.alpha(surfaceColor);
      float f = 1.0f;
      // Mixes the surface colour towards the ink colour by the stored fraction.
      view.setBackgroundColor( Color.argb((int) (( (f - floatValue)  *surfaceAlpha)+(Color.alpha(targetInk) * floatValue)), (int) ((Color.red(surfaceColor) * (f - floatValue)) + (Color.red(targetInk) * floatValue)), (int) ((Color.green(surfaceColor) * (f - floatValue)) + (Color.green(targetInk) * floatValue)), (int) ((Color.blue(surfaceColor) * (f - floatValue)) + (Color.blue(targetInk) * floatValue))));
    }
    // Nothing is recoloured when no ink is known or the view is in skippedViews.
    if (inkColor != null && (view instanceof TextView) && !ThemeApplier.skippedViews.contains(view)) {
      TextView textView = (TextView) view;
      if (oldInks.contains(textView.getCurrentTextColor())) { 
        textView.setTextColor(inkColor.intValue());
      }
      if (textView.getText() instanceof Spanned) {
        // A copy is edited and set back only when some span changed, so unchanged text is not
        // reassigned.
        SpannableString spannableString = new SpannableString(textView.getText());
        Object[] spans = spannableString.getSpans(0, spannableString.length(), ForegroundColorSpan.class);
        int length = spans.length;
        boolean changed = false;
        for (int i = 0; i < length; i++) {
          ForegroundColorSpan foregroundColorSpan = (ForegroundColorSpan) spans[i];
          // AccentColorSpan spans keep their colour; other spans in one of the old inks that
          // differ from the target are replaced at the same range with the same flags.
          if (!(foregroundColorSpan instanceof AccentColorSpan) && oldInks.contains(foregroundColorSpan.getForegroundColor()) && foregroundColorSpan.getForegroundColor() != inkColor.intValue()) {
            int spanStart = spannableString.getSpanStart(foregroundColorSpan);
            int spanEnd = spannableString.getSpanEnd(foregroundColorSpan);
            int spanFlags = spannableString.getSpanFlags(foregroundColorSpan);
            spannableString.removeSpan(foregroundColorSpan);
            spannableString.setSpan(new ForegroundColorSpan(inkColor.intValue()), spanStart, spanEnd, spanFlags);
            changed = true;
          }
        }
        if (changed) {
          textView.setText(spannableString);
        }
      }
    }
    if (view instanceof ViewGroup) {
      ViewGroup viewGroup = (ViewGroup) view;
      int childCount = viewGroup.getChildCount();
      for (int i2 = 0; i2 < childCount; i2++) {
        View childAt = viewGroup.getChildAt(i2);
        // Each child inherits this view's resolved SurfaceInk.
        recolorTree(oldInks, style, childAt, surfaceInk);
      }
    }
  }
 
  public static void applySurface(ThemedUiFactory style, LinearLayout layout, JSONObject spec, int accent, Integer defaultFill) { 
    Integer fill;
    String fillName = null;
    Integer fillColor = ThemedUiFactory.parseHexColor(spec != null ? spec.optString("fill") : null);
    if (spec != null) {
      fillName = spec.optString("fill");
    }
    // fill "none" means no fill, "tint" a blend of the accent at 0.12 with the surface, a parsable
    // hex value that colour, and anything else defaultFill.
    if (Intrinsics.Checks.areEqual(fillName, "none")) {
      fill = null;
    } else if (Intrinsics.Checks.areEqual(fillName, "tint")) { 
      fill = style.blendColor(accent, 0.12d, "surface");
    } else {
      fill = fillColor == null ? defaultFill : fillColor; 
    }
    Integer inkColor = ThemedUiFactory.parseHexColor(spec != null ? spec.optString("ink") : null);
    // An explicit ink wins; otherwise the ink contrasts with a parsed hex fill; with tint, none or
    // the default fill and no ink it stays null.
    Integer contrastTextColor = inkColor == null ? fillColor != null ? ThemedUiFactory.contrastColor(fillColor.intValue()) : null : inkColor;
    // Nothing is recorded when both are null, so recolouring then uses the nearest recorded
    // ancestor.
    if (contrastTextColor != null || fill != null) {
      viewStyles.put(layout, new SurfaceInk(contrastTextColor, fill)); 
    }
    JSONObject line = spec != null ? spec.optJSONObject("line") : null;
    String edge = "";
    // optString gives an empty string for a missing key, so edge is left empty when there is no
    // line object or no edge name.
    String edgeName = line != null ? line.optString("edge") : null;
    if (edgeName != null) {
      edge = edgeName;
    }   
    Integer lineColor = ThemedUiFactory.parseHexColor(line != null ? line.optString("color") : null); 
    int strokeColor = lineColor != null ? lineColor.intValue() : accent;
    float width = ((float) util.MathUtils.clamp(line != null ? line.optDouble("width", 1.0d) : 1.0d, 0.5d, 4.0d));  
    // The width from MathUtils.clamp with bounds 0.5 and 4.0 is multiplied by display density,
    // e.g. 2 at density 3 gives 6 pixels.
    float strokeWidth = width * ((Context) style.first).getResources().getDisplayMetrics().density;  
    
    layout.setBackground(new ChipBackgroundDrawable(fill, edge, style, strokeColor, strokeWidth, layout));
  }
 
  public static void applyCardStyle(ThemedUiFactory themedUiFactory, LinearLayout context, String object, boolean dir, boolean str, String accentHex, JSONObject surfaceSpec) {
    // Only panel and lead kinds, or any kind with a surface spec, are styled; others are left
    // untouched.
    if (util.MathUtils.setOf(new String[]{"panel", "lead"}).contains(object) || surfaceSpec != null) {
      Integer accentColor = ThemedUiFactory.parseHexColor(accentHex); // 解析16进制颜色
      boolean equal = object.equals("lead");
      // Padding is 16dp when dir is set, otherwise 24dp for lead and 20dp for everything else.
      int dp = themedUiFactory.dp(dir ? 16 : equal ? 24 : 20);
      context.setPadding(dp, dp, dp, dp);
      // A default fill exists for panel, and for lead only when str is true: the accent blended at
      // 0.12 when accentHex parses, else accent-soft for lead and surface-subtle for panel.
      Integer defaultFill = (equal && str) || object.equals("panel") ? Integer.valueOf(accentColor != null
          ? themedUiFactory.blendColor(accentColor.intValue(), 0.12d, "surface")
          : themedUiFactory.resolveColor(equal ? "accent-soft" : "surface-subtle")) : null;
      applySurface(themedUiFactory, context, surfaceSpec, accentColor != null ? accentColor.intValue() : themedUiFactory.resolveColor("accent"), defaultFill);
    }
  }
    
/**
 * Unlike applyTheme, the search starts at the view itself; the first recorded entry decides, and
 * if its ink is null the theme ink is returned without looking further up.
 */
public static int resolveInk(ThemedUiFactory style, View view) { 
  View v = view;
  
  SurfaceInk surfaceInk = null;
  while (v != null) {
    if ((surfaceInk = (SurfaceInk) viewStyles.get(v)) != null) {
      break;
    } else {
      ViewParent parent = v.getParent();
      if (parent instanceof View) {
        v = (View) parent;      
      } else {
        v = null;
      }
    }   
}

  
    if (surfaceInk != null) { 
      
      
      Integer num = surfaceInk.ink;     
      if (num != null) {
        return num.intValue();
      }
    }
  
  return style.resolveColor("ink");
}
  /**
   * Maps each styled view, held weakly, to the SurfaceInk recorded for it.
   */
  public static final WeakHashMap viewStyles = new WeakHashMap();
  /**
   * Views whose text colours recolorTree must not change.
   */
  public static final Set skippedViews = Collections.newSetFromMap(new WeakHashMap());
  public static JSONObject lastPayload;
  /**
   * Per-view blend fraction that recolorTree uses to mix the surface colour toward the ink.
   */
  public static final WeakHashMap alphaByView = new WeakHashMap();
}

/*
 * Turns a chart spec JSON into labels, per-series decimal values aligned to those labels, value
 * bounds and unit-based axis assignments. The constructor works in order: labels first, because
 * their count decides how many values are read from each series; then values, then global bounds,
 * then units, from which each series gets an axis index. rangeForAxis, normalize and tooltip only
 * read the resulting final fields.
 */
package app.ui;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import collections.CollectionAppends;
import collections.CollectionUtil;
import collections.CollectionUtils2;
import app.collect.EmptyLists;
import collections.ListChunker;
import core.ValuePair;
import util.MathUtils;
import ranges.IndexIterator;
import ranges.IndexRange;
import app.check.Intrinsics.Checks;
import text.Numbers;

public final class ChartSeries {
   public final JSONObject spec;
   public final Object labels;
   public final Object seriesList;
   public final ArrayList valuesPerSeries;
   public final BigDecimal minValue;
   public final BigDecimal maxValue;
   public final List units;
   public final ArrayList seriesIndexes;
   public final boolean multiAxis;
   public final int axisCount;

   public ChartSeries(JSONObject spec) {
      this.spec = spec;
      JSONArray labelArray = spec.optJSONArray("labels");
      boolean multi = false;
      Object labelList;
      if (labelArray != null) {
         IndexRange range = MathUtils.until(0, labelArray.length());
         ArrayList list = new ArrayList<>(CollectionUtils2.sizeOrDefault(range));
         labelList = list;
         Iterator iterator = range.iterator();
         while (((IndexIterator) iterator).hasNext) {
            list.add(labelArray.optString(((IndexIterator) iterator).nextIndex()));
         }
      } else {
         labelList = null;
      }

      Object empty = EmptyLists.empty;
      // An absent labels array becomes the shared empty list, and every series then yields an
      // empty value list.
      this.labels = labelList == null ? empty : labelList;
      JSONArray seriesArray = this.spec.optJSONArray("series");
      ArrayList parsedSeries;
      if (seriesArray != null) {
         parsedSeries = AssistantUtils.toJsonObjectList(seriesArray);
      } else {
         parsedSeries = null;
      }

      this.seriesList = parsedSeries != null ? parsedSeries : empty;
      ArrayList valueLists = new ArrayList<>(CollectionUtils2.sizeOrDefault((Iterable) this.seriesList));
      Iterator seriesIterator = ((Iterable) this.seriesList).iterator();
      while (seriesIterator.hasNext()) {
         // Values are read by label position, so each series list has exactly as many entries as
         // there are labels. With 3 labels and a 2-entry values array, the third slot is null, and
         // any values past the last label are dropped.
         JSONArray values = ((JSONObject) seriesIterator.next()).optJSONArray("values");
         IndexRange indices = CollectionUtil.indicesOf((Collection) this.labels);
         ArrayList decimals = new ArrayList<>(CollectionUtils2.sizeOrDefault(indices));
         Iterator indexIterator = indices.iterator();
         while (((IndexIterator) indexIterator).hasNext) {
            int index = ((IndexIterator) indexIterator).nextIndex();
            Object raw;
            String text;
            BigDecimal decimal;
            // A missing values array, or an index past its end, gives null instead of failing.
            if (values != null && (raw = values.opt(index)) != null && (text = raw.toString()) != null) {
               decimal = Numbers.parseDecimal(text);
            } else {
               decimal = null;
            }
            decimals.add(decimal);
         }
         valueLists.add(decimals);
      }

      this.valuesPerSeries = valueLists;
      ArrayList allValues = new ArrayList<>();
      int size = this.valuesPerSeries.size();
      int i = 0;
      while (i < size) {
         Object values = this.valuesPerSeries.get(i);
         i++;
         CollectionAppends.addAllTo((Iterable) values, allValues);
      }

      // Bounds span all series together: the first and last entries from sortedWithZero become min
      // and max, with zero taking either place when that list is empty.
      ArrayList flattened = ListChunker.toList(allValues);
      BigDecimal zero = BigDecimal.ZERO;
      ArrayList candidates = ListChunker.sortedWithZero(flattened, zero);
      BigDecimal first = (BigDecimal) ListChunker.firstOrNull(candidates);
      this.minValue = first == null ? zero : first;
      BigDecimal last = (BigDecimal) ListChunker.lastOrNull(candidates);
      this.maxValue = last != null ? last : zero;
      Object series = this.seriesList;
      ArrayList unitList = new ArrayList<>(CollectionUtils2.sizeOrDefault((Iterable) series));
      Iterator unitIterator = ((Iterable) series).iterator();
      while (unitIterator.hasNext()) {
         unitList.add(this.unitOf((JSONObject) unitIterator.next()));
      }

      // units holds each distinct unit suffix once, and seriesIndexes maps each series to its
      // unit's position in that list; that position is the axis number rangeForAxis filters by.
      this.units = ListChunker.distinct(unitList);
      Object seriesForIndexes = this.seriesList;
      ArrayList indexList = new ArrayList<>(CollectionUtils2.sizeOrDefault((Iterable) seriesForIndexes));
      for (Iterator iterator = ((Iterable) seriesForIndexes).iterator(); iterator.hasNext();) {
         JSONObject object = (JSONObject) iterator.next();
         indexList.add(Integer.valueOf(this.units.indexOf(this.unitOf(object))));
      }

      this.seriesIndexes = indexList;
      int unitCount = this.units.size();
      int singleAxis = 1;
      // Two units without the "dual_axis" layout give axisCount 2, two units with it give 1, and
      // three units give 3 either way.
      if (unitCount > 1 && (!AssistantUtils.optStringOrEmpty("layout", this.spec).equals("dual_axis") || this.units.size() > 2)) {
         multi = true;
      }

      this.multiAxis = multi;
      this.axisCount = multi ? this.units.size() : singleAxis;
   }

   /**
    * Repeats the constructor's bounds step over only those series whose axis index equals axis,
    * with the same zero fallback, and returns (min, max).
    */
   public final ValuePair rangeForAxis(int axis) {
      ArrayList values = this.valuesPerSeries;
      IndexRange indices = CollectionUtil.indicesOf(values);
      ArrayList matching = new ArrayList<>();
      Iterator iterator = indices.iterator();
      while (true) {
         IndexIterator indexIterator = (IndexIterator) iterator;
         if (!indexIterator.hasNext) {
            break;
         }
         Object index = indexIterator.next();
         int intValue = ((Number) index).intValue();
         if (((Number) this.seriesIndexes.get(intValue)).intValue() == axis) {
            matching.add(index);
         }
      }

      ArrayList axisValues = new ArrayList<>();
      int size = matching.size();
      int i = 0;
      while (i < size) {
         Object index = matching.get(i);
         i++;
         CollectionAppends.addAllTo(ListChunker.toList((Iterable) values.get(((Number) index).intValue())), axisValues);
      }

      BigDecimal zero = BigDecimal.ZERO;
      ArrayList candidates = ListChunker.sortedWithZero(axisValues, zero);
      BigDecimal first = (BigDecimal) ListChunker.firstOrNull(candidates);
      BigDecimal min = first == null ? zero : first;
      BigDecimal last = (BigDecimal) ListChunker.lastOrNull(candidates);
      BigDecimal max = last != null ? last : zero;
      return new ValuePair(min, max);
   }

   /**
    * Maps value onto the global range, not a per-axis one: with min 0 and max 200, 50 gives 0.25.
    * Equal bounds return 0, since BigDecimal division by a zero difference would throw
    * ArithmeticException.
    */
   public final float normalize(BigDecimal value) {
      Checks.checkParameter("value", value);
      BigDecimal max = this.maxValue;
      BigDecimal min = this.minValue;
      if (max.compareTo(min) == 0) {
         return 0.0F;
      }
      return value.subtract(min).divide(max.subtract(min), MathContext.DECIMAL64).floatValue();
   }

   /**
    * pointIndex must be a valid label index. The label is followed by one line per series from
    * SeriesTooltipLine, joined through joinLimited with a limit argument of 30.
    */
   public final String tooltip(int pointIndex) {
      Object label = ((List) this.labels).get(pointIndex);
      String lines = ListChunker.joinLimited((Iterable) this.seriesList, "\n", new SeriesTooltipLine(pointIndex, this), 30);
      return label + "\n" + lines;
   }

   /**
    * unit falls back from the series to the spec and then to "number", while unit_scale falls back
    * from series to spec on its own. A series can therefore take its unit and its scale from
    * different levels before unitSuffix combines them.
    */
   public final String unitOf(JSONObject series) {
      java.util.regex.Pattern pattern = CardFormat.NUMBER_REGEX;
      String unit = AssistantUtils.optStringOrEmpty("unit", series);
      int length = unit.length();
      JSONObject spec = this.spec;
      if (length == 0) {
         String specUnit = AssistantUtils.optStringOrEmpty("unit", spec);
         unit = specUnit.length() == 0 ? "number" : specUnit;
      }

      Object scale = series.opt("unit_scale");
      return CardFormat.unitSuffix(unit, scale == null ? spec.opt("unit_scale") : scale);
   }
}

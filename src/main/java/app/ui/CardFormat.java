/*
 * Formats raw values from JSON column, series and item specs as display text. The text gets
 * Chinese unit labels, thousands separators and two-decimal rounding. formatCell,
 * formatSeriesValue and formatDisplayValue each pick the unit and scale that apply, then send
 * numeric values through formatWithUnit, which builds the trailing label with unitSuffix and the
 * UNIT_LABELS map. effectiveUnit and resolveColumn work out a column's unit; resolveColumn also
 * overlays per-row metric definitions in the "metrics" view. findColumnLabel uses both to decide
 * whether a header can drop its parenthesised unit.
 */
package app.ui;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百分比、货币、项目名、结构化数值展示规则
 */
public final class CardFormat {

    // ── 成员变量 ──────────────────────────────────────────────────────────────

    /** 数字格式校验正则 */
    public static final Pattern NUMBER_REGEX = Pattern.compile("^[+-]?(?:[0-9]+(?:\\.[0-9]+)?|\\.[0-9]+)$");

    /** 单位代码到显示名称的映射 */
    public static final Map<String, String> UNIT_LABELS = new LinkedHashMap<>();

    static {
        UNIT_LABELS.put("yuan", "元");
        UNIT_LABELS.put("CNY", "元");
        UNIT_LABELS.put("wan", "万元");
        UNIT_LABELS.put("USD", "美元");
        UNIT_LABELS.put("EUR", "欧元");
        UNIT_LABELS.put("HKD", "港元");
        UNIT_LABELS.put("JPY", "日元");
        UNIT_LABELS.put("GBP", "英镑");
        UNIT_LABELS.put("number", "");
        UNIT_LABELS.put("count", "个");
        UNIT_LABELS.put("percent", "%");
        UNIT_LABELS.put("ratio", "（比例）");
        UNIT_LABELS.put("points", "个百分点");
        UNIT_LABELS.put("days", "天");
        UNIT_LABELS.put("multiple", "倍");
        UNIT_LABELS.put("hour", "小时");
    }

    /** Read by MetricCardView into an unused local only, to run this class's static initialiser; never set. */
    public static R0.m_2 DEFAULT;

    /** 形如 “名称（单位）” 的列名 */
    private static final String LABEL_WITH_UNIT_PATTERN = "^(.*?)\\s*[\uff08(]\\s*([^()\uff08\uff09]+?)\\s*[)\uff09]\\s*$";

    // ── 公共 API ──────────────────────────────────────────────────────────────

    public static String formatCell(Object value, JSONObject column) {
        // Missing or JSON-null values show as "未知", while an empty string stays empty and is not
        // formatted.
        if (value == null || value.equals(JSONObject.NULL)) return "未知";
        if (value.equals("")) return "";

        String type = AssistantUtils.optStringOrEmpty("type",column);
        String unit = AssistantUtils.optStringOrEmpty("unit",column);

        if (type.equals("text")) return value.toString();
        // Only numeric types, or columns whose unit is a yuan-style unit, are formatted further;
        // every other value is returned as its raw text.
        if (         // 金额/数字类
                !Arrays.asList("money", "decimal", "number", "integer").contains(type)
                        && !Arrays.asList("yuan", "元", "wan", "万元").contains(unit))
            return value.toString();

        // The semantic block is read from "semantic" first, so the block resolveColumn writes
        // there wins over "source_semantic"; the empty fallback keeps later lookups from failing.
        JSONObject semantic = column.optJSONObject("semantic");
        if (semantic == null) {
            semantic = column.optJSONObject("source_semantic");
            if (semantic == null) semantic = new JSONObject();
        }

        Object normalizedValue = value;
        String declaredUnit = effectiveUnit(column);

        // 比例类 → 转百分比
        if (unit.equals("ratio")
                || (Arrays.asList("", "number").contains(unit)
                && AssistantUtils.optStringOrEmpty("measure", semantic).equals("ratio"))) {
            // A ratio column, or a plain-number column whose semantic measure is "ratio", is shown
            // as a percent: 0.1234 becomes "12.34" and then "12.34%". A value that cannot be
            // parsed is returned unchanged.
            BigDecimal decimalValue = parseBigDecimalOrNull(value.toString());
            if (decimalValue == null) {
                return value.toString();
            }
            normalizedValue = decimalValue.movePointRight(2).toPlainString();
            declaredUnit = "percent";
        }

        // When the column has no unit_scale of its own and its unit is the semantic currency, the
        // semantic currency_scale applies instead.
        Object unitScale = column.isNull("unit_scale") && declaredUnit.equals(AssistantUtils.optStringOrEmpty("currency", semantic))
                ? semantic.opt("currency_scale")
                : column.opt("unit_scale");

        return formatWithUnit(normalizedValue, declaredUnit, unitScale);
    }

    public static JSONObject resolveColumn(String key, JSONObject spec, JSONObject row) {
        // JSONException 不在签名中声明，原样抛出
        try {
            JSONObject columns = spec.optJSONObject("columns");
            JSONObject columnOrNull = (columns != null) ? columns.optJSONObject(key) : null;
            JSONObject column = (columnOrNull != null) ? columnOrNull : new JSONObject();
            // The toString round trip builds a separate object, so the puts below never change the
            // spec's own column entry.
            JSONObject merged = new JSONObject(column.toString());

            String schema = AssistantUtils.optStringOrEmpty("view",spec);
            // Only "amount" and "known_amount" in a "metrics" view vary per row. The row's label
            // selects a metric definition, whose non-null type and unit override the column's and
            // whose source_semantic becomes the copy's "semantic".
            if (schema.equals("metrics") && Arrays.asList("amount", "known_amount").contains(key)) {
                JSONObject mdDefs = spec.optJSONObject("metric_definitions");
                JSONObject metricDef = (mdDefs != null)
                        ? mdDefs.optJSONObject(AssistantUtils.optStringOrEmpty("label",row)) : null;

                for (String field : Arrays.asList("type", "unit")) {
                    if (metricDef != null) {
                        Object value = metricDef.opt(field);
                        if (value != null) {
                            // A JSON null in the definition is skipped, which leaves the column's
                            // own value in place.
                            if (value.equals(JSONObject.NULL)) value = null;
                            if (value != null) merged.put(field, value);
                        }
                    }
                }

                if (metricDef != null) {
                    JSONObject sourceSemantic = metricDef.optJSONObject("source_semantic");
                    if (sourceSemantic != null) merged.put("semantic", sourceSemantic);
                }
            }
            return merged;
        } catch (Throwable thrown) {
            // Rethrows the original throwable, including a checked JSONException, without wrapping
            // it.
            throw sneakyThrow(thrown);
        }
    }

    public static String findColumnLabel(String key, JSONObject spec) throws JSONException {

        JSONObject columns = spec.optJSONObject("columns");
        JSONObject ownColumn = (columns != null) ? columns.optJSONObject(key) : null;
        String label = (ownColumn != null) ? AssistantUtils.optStringOrEmpty("label", ownColumn) : null;

        // With no label, or no column entry at all, the key itself is used as the header text.
        if(label==null || label.isEmpty()) label = key;

        Pattern pattern = Pattern.compile(LABEL_WITH_UNIT_PATTERN);
        Matcher match = pattern.matcher(label);
        // Only labels ending in a "(unit)" or "（单位）" group go on; for example, "收入（元）" gives base
        // "收入" and unit "元".
        if(!match.matches()) return label;

        String currencyBaseLabel = trim(match.group(1));
        if(currencyBaseLabel.isEmpty()) return label;

        // 其他列去掉单位后的名称与本列去掉单位后的名称相同时，保留原名
        if (columns != null) {
            // Any other column that would read the same once its unit is dropped counts as a
            // clash, and then the full label is kept. getJSONObject throws if a column entry is
            // not an object.
            Iterator<String> iterator = columns.keys();
            while (iterator.hasNext()) {
                String otherKey = iterator.next();
                if (otherKey.equals(key)) continue;
                JSONObject otherColumn = columns.getJSONObject(otherKey);
                String otherLabel = AssistantUtils.optStringOrEmpty("label",otherColumn);
                if(otherLabel.isEmpty()) otherLabel = otherKey;
                // A column with exactly the same full label does not count as a clash.
                if(otherLabel.equals(label)) continue;
                Matcher otherCurrencyMatch = null;
                {
                    Pattern pattern1 = Pattern.compile(LABEL_WITH_UNIT_PATTERN);
                    otherCurrencyMatch = pattern1.matcher(otherLabel);
                }

                // The other header loses its unit only when that unit has the same currency code
                // as the other column's effective unit, which is the same test applied to this
                // column below.
                if(otherCurrencyMatch.matches()){
                    String otherBaseLabel = trim(otherCurrencyMatch.group(1));
                    if(currencyCode(otherCurrencyMatch.group(2)).equals(currencyCode(effectiveUnit(otherColumn)))) otherLabel = otherBaseLabel;
                }
                if(otherLabel.equals(currencyBaseLabel)) return label;
            }
            // 没有冲突时，若各行的非空值都是数字且单位与列名括号中的一致，则省略单位
            JSONArray rows = spec.optJSONArray("rows");
            // The unit may be dropped only if every non-empty cell under this key passes all three
            // checks.
            List<JSONObject> JSONO = (rows != null)? AssistantUtils.toJsonObjectList(rows): Collections.<JSONObject>emptyList();
            boolean omitted = false;
            for (JSONObject targetRow : JSONO) {
                Object sourceValueObject = targetRow.opt(key);
                if (sourceValueObject == null || sourceValueObject.equals(JSONObject.NULL) || sourceValueObject.equals(""))
                    continue;
                // The column is resolved per row because in a metrics view the unit can change
                // with the row's label.
                JSONObject column = resolveColumn(key, spec, targetRow);
                String unit = effectiveUnit(column);
                String sourceValue = currencyCode(unit);
                // 三个条件必须同时满足，否则整体返回 label
                boolean typeOk = Arrays.asList(
                        "money", "decimal", "number", "integer")
                        .contains(AssistantUtils.optStringOrEmpty("type", column));

                boolean numberOk = NUMBER_REGEX.matcher(sourceValueObject.toString()).matches();

                // Example: with header "收入（美元）" and unit "USD", currencyCode gives "美元" on both
                // sides and the check passes. With unit "yuan" it gives "CNY" and the check fails.
                boolean currencyOk = sourceValue.length() != 0
                        && currencyCode(match.group(2)).equals(sourceValue);

                if (!typeOk || !numberOk || !currencyOk) { return label;}
                omitted = true;
            }
            // If no row held a non-empty value, omitted stays false and the full label is
            // returned.
            if(omitted) return currencyBaseLabel;
        }
        return label;
    }

    public static String formatSeriesValue(int index, JSONObject series,  JSONObject spec) {
        // Tries four results in order: the numeric value formatted with its unit, the series'
        // precomputed display text, the raw value's text, and finally "未知". The series unit falls
        // back to the spec's unit.
        JSONArray values = series.optJSONArray("values");
        JSONArray display = series.optJSONArray("display");
        String unit = AssistantUtils.optStringOrEmpty("unit", series);
        if(unit.length()==0) unit = AssistantUtils.optStringOrEmpty("unit",spec);
        if(values!=null){
            if(index<values.length()){
                if(unit.length()!=0){
                    // A missing or JSON-null series unit_scale falls back to the spec-level
                    // unit_scale.
                    return formatWithUnit(values.opt(index), unit, series.isNull("unit_scale") ? spec.opt("unit_scale") : series.opt("unit_scale"));
                }
            }
        }
        if(display!=null){
            // optString yields "" for an absent entry, so the empty case falls through to the raw
            // value.
            String item = display.optString(index);
            if(item!=null){
                if(item.length() > 0){
                    return item;
                }
            }
        }
        if(values!=null){
            Object item = values.opt(index);
            if(item!=null){
                if(!item.equals((JSONObject.NULL))){
                    return item.toString();
                }
            }
        }
        return "未知";
    }

    public static String formatDisplayValue(JSONObject item)  {
        Object target2 = null;
        // Display text comes from the item, then from a nested "value" object's display, and is
        // "未知" when neither is non-empty.
        String display = AssistantUtils.optStringOrEmpty("display", item);
        if (display.length() == 0) {
            JSONObject nestedItem = item.optJSONObject("value");
            String target1 = ( nestedItem != null)? AssistantUtils.optStringOrEmpty("display", nestedItem) :null;
            if(target1==null) target1="";
            if(target1.length()!=0){
                display = target1;
            }else{
                display = "未知";
            }
        }

        if(item.isNull("unit")) return display;
        // With a unit but no "value" key, the display text is parsed back: a matching unit suffix
        // is stripped and the number is reformatted.
        if(!item.has("value")){
            return removeUnitSuffix(display, AssistantUtils.optStringOrEmpty("unit",item), item.opt("unit_scale"));
        }

        if(item.has("value")) if(item.isNull("value")) return display;
        target2 = item.opt("value");
        // Otherwise the raw value is formatted with the item's unit and scale, and the display
        // text is ignored.
        return formatWithUnit(target2, AssistantUtils.optStringOrEmpty("unit",item), item.opt("unit_scale"));

    }

    /**
     * Numeric text becomes grouped, two-decimal text followed by the unit label; text that is not
     * a plain number is returned unchanged.
     */
    public static String formatWithUnit(Object value, String declared, Object scale){
        if(value==null || value.equals(JSONObject.NULL)) return "未知";
        String text = value.toString();
        if(!NUMBER_REGEX.matcher(text).matches()) return text;
        BigDecimal number = parseBigDecimalOrNull(text);
        if(number ==null) return text;
        String unit = unitSuffix(declared, scale);
        if(Arrays.asList("yuan", "CNY", "元", "wan", "万元", "亿元").contains(declared)){
            // 仅在没有倍数或倍数为 1 时换算为 元/万元/亿元
            BigDecimal scaleValue = (scale==null || scale.equals(JSONObject.NULL))
                    ? BigDecimal.ONE : parseBigDecimalOrNull(scale.toString());
            // At scale 1, yuan-family amounts are first converted to yuan, then shown as 亿元 when
            // at least 1e8, 万元 when at least 1e4, else 元. For example, 12.5 "wan" is 125000 yuan
            // and shows as "12.5万元"; 3 "亿元" is 300000000 and shows as "3亿元". Any other scale
            // leaves the number unshifted and keeps the "（×n）" label.
            if(scaleValue!=null && scaleValue.compareTo(BigDecimal.ONE)==0){
                if(Arrays.asList("wan", "万元").contains(declared)) number = number.movePointRight(4);
                unit = "亿元";
                if(declared.equals("亿元")) number = number.movePointRight(8);
                if(number.abs().compareTo(new BigDecimal("100000000"))>=0){
                    number = number.movePointLeft(8);
                }else if(number.abs().compareTo(new BigDecimal("10000"))>=0){
                    number = number.movePointLeft(4); unit = "万元";
                }else unit = "元";
            }
        }
        // Rounds HALF_UP to two places, so 1234567.891 becomes 1234567.89. A non-zero value that
        // rounds to zero shows as "<0.01" or ">-0.01" plus the unit instead of "0".
        BigDecimal rounded = number.setScale(2, RoundingMode.HALF_UP);
        if(rounded.signum()==0 && number.signum()!=0){
            String symbol = number.signum()>0 ? "<0.01" : ">-0.01";
            return String.format("%s%s",symbol,unit);
        }
        // stripTrailingZeros turns 5.00 into "5", and toPlainString keeps 100 from printing as
        // "1E+2".
        String plain = rounded.stripTrailingZeros().toPlainString();
        List<String> parts = Arrays.asList(plain.split("\\.", -1));
        // Puts a comma before each run of three digits that reaches the end of the integer part;
        // the lookbehind keeps a comma off the front, so "-1234567" becomes "-1,234,567".
        Pattern patternComma = Pattern.compile("(?<=\\d)(?=(\\d{3})+$)");
        String integerPart = patternComma.matcher(parts.get(0)).replaceAll(",");
        String target1 = ((parts.size() > 1)? ".":"")+ ((parts.size() > 1)? parts.get(1):"");
        return integerPart+target1+unit;
    }

    public static String removeSeparators(String value){
        // Removes all whitespace, no-break spaces and narrow no-break spaces, and removes ASCII or
        // full-width commas only between digits; then the minus sign U+2212 becomes a hyphen. For
        // example, "−1，234" becomes "-1234".
        Pattern PATTERN_NON_BREAKING_SPACE = Pattern.compile("[\\s\\u00a0\\u202f]|(?<=\\d)[,，](?=\\d)");
        String trimmed = PATTERN_NON_BREAKING_SPACE.matcher(value).replaceAll("");
        return trimmed.replace('−', '-');
    }

    public static String unitSuffix(String unit, Object scale) {
        // 将单位中 “*”、“/” 之间的各段替换为显示名称
        Matcher unitMatcher = PATTERN_UNIT_SUFFIX.matcher(unit);
        // Each segment between "*" or "/" is replaced by its UNIT_LABELS name, if it has one, and
        // the separators are kept: "yuan/days" becomes "元/天". An unknown code stays as written,
        // and an empty unit yields "".
        StringBuffer normalizedBuffer = new StringBuffer();
        while (unitMatcher.find()) {
            String part = unitMatcher.group();
            String partLabel = UNIT_LABELS.get(part);
            unitMatcher.appendReplacement(normalizedBuffer, Matcher.quoteReplacement(partLabel != null ? partLabel : part));
        }
        unitMatcher.appendTail(normalizedBuffer);
        String normalized = normalizedBuffer.toString();
        String scaleSuffix;
        if (scale == null || scale.equals(JSONObject.NULL)) {
            scaleSuffix = "";
        } else {
            BigDecimal normalizedScale = parseBigDecimalOrNull(scale.toString());
            // A scale numerically equal to 1, such as "1" or "1.0", adds nothing. Any other scale,
            // including text that cannot be parsed, appends "（×scale）" as given.
            if (normalizedScale != null && normalizedScale.compareTo(BigDecimal.ONE) == 0) {
                scaleSuffix = "";
            } else {
                scaleSuffix = "（×" + scale + "）";
            }
        }
        return normalized + scaleSuffix;
    }

    public static String removeUnitSuffix(String value, String unit, Object scale)  {
        // With an empty suffix every string matches, so the whole text is tried as a number.
        String suffix = unitSuffix(unit, scale);
        // Example: "1,234.5万元" with unit "万元" strips to "1234.5". formatWithUnit converts that to
        // 12345000 yuan and prints it again as "1,234.5万元".
        if (value.endsWith(suffix)) {
            String numericPart = trim(value.substring(0, Math.max(value.length() - suffix.length(), 0)))
                    .replace(",", "");
            // Text that is not a plain number after stripping is returned untouched.
            if (NUMBER_REGEX.matcher(numericPart).matches())
                return formatWithUnit(numericPart, unit, scale);
        }
        return value;
    }

    public static String currencyCode(String unit) {
        // All yuan-style spellings map to "CNY"; any other unit is compared by its display label,
        // so "USD" and "美元" both give "美元".
        return Arrays.asList("yuan", "元", "CNY", "wan", "万元", "亿元", "人民币元")
                .contains(unit) ? "CNY" : unitSuffix(unit, null);
    }


    /**
     * Ratios become "percent". A blank or "number" unit takes the semantic currency, or else
     * "yuan" for type money and "number" for other types. Any other unit is returned as declared.
     */
    public static String effectiveUnit(JSONObject column) {
        final String unit = AssistantUtils.optStringOrEmpty("unit",column);
        JSONObject semantic = column.optJSONObject("semantic");
        if(semantic==null){
            semantic = column.optJSONObject("source_semantic");
            if(semantic==null) semantic = new JSONObject();
        }

        if(unit.equals("ratio") || (Arrays.asList("","number").contains(unit) && AssistantUtils.optStringOrEmpty("measure",semantic).equals("ratio"))){
            return "percent";
        }
        if(Arrays.asList("","number").contains(unit)){
            final String currency = AssistantUtils.optStringOrEmpty("currency",semantic);
            if(currency.length()==0) return AssistantUtils.optStringOrEmpty("type",column).equals("money") ? "yuan" : "number";
            return currency;
        }
        return unit;
    }

    // ── 私有辅助 ──────────────────────────────────────────────────────────────

    private static BigDecimal parseBigDecimalOrNull(String text) {
        // Returns null instead of throwing when BigDecimal cannot parse the text, for example
        // "1,000".
        try {
            return new BigDecimal(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** 去掉首尾空白（含 Unicode 空格字符） */
    private static String trim(String value) {
        // Unlike String.trim, this also strips Unicode space separators such as the ideographic
        // space.
        int start = 0;
        int end = value.length();
        while (start < end && isWhitespace(value.charAt(start))) start++;
        while (end > start && isWhitespace(value.charAt(end - 1))) end--;
        return value.substring(start, end);
    }

    private static boolean isWhitespace(char c) {
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at run time, so the original throwable propagates as is;
        // the return type only lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }

    public final static Pattern PATTERN_UNIT_SUFFIX = Pattern.compile("[^*/]+");
}

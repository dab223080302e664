/*
 * Loads the protocol description from the app's assets as JSON and turns Modbus read replies into
 * display text. load reopens and parses the asset on every call, so each caller gets fresh
 * objects. parseModbusData checks a reply and cuts out its register bytes. parseSubModels then
 * walks those bytes through a sub-model's rows and turns each slice into text through describe and
 * the enumeration and number decoders.
 */
package com.calmeto.wificonfig.Link.utils;

import android.content.Context;

import com.calmeto.wificonfig.Link.bean.Configuration;
import com.calmeto.wificonfig.Link.bean.EnumerationString;
import com.calmeto.wificonfig.Link.bean.ProRoot;
import com.calmeto.wificonfig.Link.bean.RangeEnumerationStrings;
import com.calmeto.wificonfig.Link.common.BytesUtil;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The protocol description (the asset "<protocol name>.json") and the Modbus RTU helpers: CRC-16/Modbus,
 * the reply body and the value decoders. Registers are big-endian words.
 */
public class ProtocolUtil {
    public static final String DEFAULT_PROTOCOL_NAME = "energy_storage";
    public static String defaultProtocolName = DEFAULT_PROTOCOL_NAME;

    /**
     * Gson fills these fields from the JSON keys with the same names; any key missing from the
     * file leaves its field null.
     */
    private static class ProtocolFile {
        Configuration configuration;
        List<ProRoot> params;
        Map<String, EnumerationString> enumerations;
        Map<String, List<ProRoot>> subModels;
    }

    private static ProtocolFile load(Context context, String protocolName) {
        if (protocolName == null) {
            return null;
        }
        // Opens the asset "<name>.json" as UTF-8; try-with-resources closes the reader whether the
        // parse succeeds or fails.
        try (Reader reader = new InputStreamReader(context.getAssets().open(protocolName + ".json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, ProtocolFile.class);
        } catch (Exception e) {
            LogUtil.debug("protocol " + protocolName + " not loaded: " + e);
            return null;
        }
    }

    public static Configuration loadConfiguration(Context context, String protocolName) {
        ProtocolFile file = load(context, protocolName);
        return file == null ? null : file.configuration;
    }

    public static List<ProRoot> loadParams(Context context, String protocolName) {
        ProtocolFile file = load(context, protocolName);
        return file == null ? null : file.params;
    }

    public static List<ProRoot> loadProRoots(Context context, String protocolName) {
        return loadParams(context, protocolName);
    }

    public static int applyAddressOffset(int address, int offset) {
        return address + offset;
    }

    /**
     * CRC-16/Modbus starts at 0xFFFF and folds in each byte, low bit first; after each bit it
     * shifts right and XORs in 0xA001 when the bit shifted out was 1. It covers data[off] through
     * data[off+len-1], and the cast to short keeps all 16 bits, so the result can be negative.
     */
    public static short crc16(byte[] data, int off, int len) {
        int crc = 0xFFFF;
        for (int i = off; i < off + len; i++) {
            crc ^= data[i] & 0xFF;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
            }
        }
        return (short) crc;
    }

    /**
     * The register bytes of a read reply (slave, function, byte count, data, CRC high byte first), or
     * null for a short, error or corrupt frame.
     */
    public static byte[] parseModbusData(byte[] frame) {
        // An error reply sets the top bit of the function code, and five bytes is the least a
        // frame can hold once its header and CRC are counted.
        if (frame == null || frame.length < 5 || (frame[1] & 0x80) != 0) {
            return null;
        }
        // With byte count n, a read of two registers has n = 4, so the frame is 3 + 4 + 2 = 9
        // bytes and the CRC covers bytes 0 through 6.
        int n = frame[2] & 0xFF;
        if (frame.length < n + 5 || crc16(frame, 0, n + 3) != readShort(frame, n + 3)) {
            return null;
        }
        return Arrays.copyOfRange(frame, 3, n + 3);
    }

    public static byte[] extractModbusBody(byte[] frame) {
        return parseModbusData(frame);
    }

    /**
     * Ranges are tried in list order with both bounds inclusive, so the first match wins; for
     * example, value 5 with ranges 0-9 and 5-20 gives the first range's text. When nothing
     * matches, the number is returned in decimal.
     */
    public static String parseRangeEnumeration(RangeEnumerationStrings ranges, byte[] data) {
        long value = toUnsignedLong(data);
        for (RangeEnumerationStrings.Range range : ranges) {
            if (value >= range.min && value <= range.max) {
                return range.text;
            }
        }
        return String.valueOf(value);
    }

    /**
     * The rows of the named sub-model, decoded from the parent's bytes in order, each taking its own
     * length in registers.
     */
    public static List<ProRoot> parseSubModels(Context context, String protocolName, String name, byte[] data, int byteSort) {
        ProtocolFile file = load(context, protocolName);
        List<ProRoot> rows = new ArrayList<>();
        if (file == null || file.subModels == null || file.subModels.get(name) == null) {
            return rows;
        }
        int pos = 0;
        // The rows come from a fresh parse, so setting their sub-titles changes no other caller's
        // list.
        for (ProRoot row : file.subModels.get(name)) {
            // Lengths are counted in two-byte registers, so rows of length 1 and 2 take bytes 0-1
            // and 2-5. A row that would run past the data ends the walk, which drops that row and
            // every row after it.
            int len = row.getLength() * 2;
            if (pos + len > data.length) {
                break;
            }
            row.setSubTitle(describe(context, protocolName, row, Arrays.copyOfRange(data, pos, pos + len)));
            pos += len;
            rows.add(row);
        }
        return rows;
    }

    /**
     * The first decoder that is present wins, in this order: range enumeration, inline
     * enumeration, named enumeration, ASCII for value type 4, and otherwise a number.
     */
    private static String describe(Context context, String protocolName, ProRoot row, byte[] data) {
        if (row.getRangeEnumerationStrings() != null) {
            return parseRangeEnumeration(row.getRangeEnumerationStrings(), data);
        } else if (row.getEnumerationStrings() != null) {
            return parseEnumeration(context, protocolName, row.getEnumerationStrings(), data);
        } else if (row.getEnumerationStr() != null && !row.getEnumerationStr().isEmpty()) {
            return parseEnumerationStr(context, protocolName, data, row.getEnumerationStr());
        } else if (row.getValueType() == 4) {
            return toAsciiString(data);
        }
        // Value type 1 is read as signed and every other type as unsigned; the offset is added
        // before scaling.
        int value = (row.getValueType() == 1 ? toSignedInt(data) : toUnsignedInt(data)) + row.getOffset();
        // A scale of 0 means no scaling. Double.toString gives the short decimal form of the
        // scaled value, and any small binary tail left in it is rounded away by formatDigits.
        String text = row.getScale() != 0 ? new BigDecimal(Double.toString(value * row.getScale())).toString() : "" + value;
        return formatDigits(text, row.getDigits()) + row.getUnits();
    }

    public static String parseEnumeration(Context context, String protocolName, EnumerationString enumeration, byte[] data) {
        // The lookup key is the decimal text of the unsigned value, so bytes 00 03 look up "3"; a
        // key that is not in the table is shown as that number.
        String key = String.valueOf(toUnsignedLong(data));
        return enumeration.containsKey(key) ? enumeration.get(key) : key;
    }

    public static String parseEnumerationStr(Context context, String protocolName, byte[] data, String name) {
        // The named table is looked up in the file's enumerations map; if the file, the map or the
        // name is missing, the raw number is shown.
        ProtocolFile file = load(context, protocolName);
        if (file == null || file.enumerations == null || file.enumerations.get(name) == null) {
            return String.valueOf(toUnsignedLong(data));
        }
        return parseEnumeration(context, protocolName, file.enumerations.get(name), data);
    }

    /**
     * Reads big-endian, so bytes 01 02 give 258. Empty data gives 0, and beyond eight bytes the
     * leading bytes are shifted out.
     */
    private static long toUnsignedLong(byte[] data) {
        long value = 0;
        for (byte b : data) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    public static int toUnsignedInt(byte[] data) {
        // The cast keeps only the low 32 bits, so a four-byte value of 0x80000000 or more comes
        // out negative.
        return (int) toUnsignedLong(data);
    }

    public static int toSignedInt(byte[] data) {
        // Sign-extends from the top bit of the given width: two bytes FF FE give a shift of 16 and
        // the value -2, empty data gives 0, and more than four bytes keep only the low 32 bits.
        int shift = 32 - 8 * Math.min(data.length, 4);
        return shift == 32 ? 0 : (int) toUnsignedLong(data) << shift >> shift;
    }

    public static int readType0Value(byte[] data) {
        return toUnsignedInt(data);
    }

    public static int readType1Value(byte[] data) {
        return toSignedInt(data);
    }

    public static String formatDigits(String value, int digits) {
        // Rounds half up to the given number of places, so "12.345" with 2 gives "12.35" and "7"
        // with 1 gives "7.0"; text that is not a number comes back unchanged.
        try {
            return new BigDecimal(value).setScale(digits, RoundingMode.HALF_UP).toPlainString();
        } catch (Exception e) {
            return value;
        }
    }

    public static String bytesToString(byte[] data) {
        return BytesUtil.toHexString(data, 0, data.length).replace(" ", "");
    }

    public static String formatType2(byte[] data) {
        return bytesToString(data);
    }

    /** The BCD digits without leading zeros: 0x09 0x30 gives "930". */
    public static String bcdToString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append((b >> 4) & 0x0F).append(b & 0x0F);
        }
        // Only the leading zeros are cut, so input that is all zeros gives "0".
        String digits = sb.toString().replaceFirst("^0+", "");
        return digits.isEmpty() ? "0" : digits;
    }

    public static String toBcdString(byte[] data) {
        return bcdToString(data);
    }

    public static String toAsciiString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // Keeps only printable ASCII, which drops NUL padding and control bytes before the
            // trim.
            if (b >= 0x20 && b < 0x7F) {
                sb.append((char) b);
            }
        }
        return sb.toString().trim();
    }

    /** Six bytes: year since 2000, month, day, hour, minute, second. */
    public static String parseSystemDateTime(byte[] data) {
        // Locale.US keeps the digits ASCII whatever the default locale is; a year byte of 24 gives
        // 2024.
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d",
                2000 + (data[0] & 0xFF), data[1] & 0xFF, data[2] & 0xFF, data[3] & 0xFF, data[4] & 0xFF, data[5] & 0xFF);
    }

    public static String formatType6(byte[] data) {
        return parseSystemDateTime(data);
    }

    /** Two bytes: hour, minute. */
    public static String parseTimePoint(byte[] data) {
        return String.format(Locale.US, "%02d:%02d", data[0] & 0xFF, data[1] & 0xFF);
    }

    public static String formatType8(byte[] data) {
        return parseTimePoint(data);
    }

    public static short readShort(byte[] data, int off) {
        return BytesUtil.readShort(data, off);
    }

    /** Three bytes: hour, minute, second. */
    public static String parseSysTime(byte[] data) {
        return String.format(Locale.US, "%02d:%02d:%02d", data[0] & 0xFF, data[1] & 0xFF, data[2] & 0xFF);
    }

    public static String formatType12(byte[] data) {
        return parseSysTime(data);
    }

    /** Four bytes: start hour, start minute, end hour, end minute of a rate period. */
    public static String parseTimeRate(byte[] data) {
        return String.format(Locale.US, "%02d:%02d-%02d:%02d", data[0] & 0xFF, data[1] & 0xFF, data[2] & 0xFF, data[3] & 0xFF);
    }

    public static String formatType13(byte[] data) {
        return parseTimeRate(data);
    }

    /** A year word, then month and day bytes. */
    public static String parseDate(byte[] data) {
        // The year word is read as unsigned, so a word of 0x07E8 gives 2024.
        return String.format(Locale.US, "%04d-%02d-%02d", BytesUtil.toUnsignedInt(readShort(data, 0)), data[2] & 0xFF, data[3] & 0xFF);
    }
}

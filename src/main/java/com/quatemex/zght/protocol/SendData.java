/*
 * Builds outgoing command sentences as gb2312 byte arrays, each from a static method that keeps no
 * state and shares no data with the others. Each method lays out a comma-separated body that
 * starts with "$BD" or "$CC" and a command name. It passes that exact body, "$" included, to
 * ByteConverter.verify, then appends "*", the returned value and a carriage return and line feed,
 * and encodes the whole string in gb2312. Text payloads in the TXA-style methods are first turned
 * into bytes in a chosen character set, then into a hex string by ByteConverter.bytesToHexString,
 * and placed after an "A4" marker. When UnsupportedEncodingException is thrown, the methods print
 * the stack trace and return null; toDWA and toSOSSet also return null for input they reject, so
 * callers must check for null before writing the bytes out.
 */
package com.quatemex.zght.protocol;

import com.quatemex.zght.model.DWR;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class SendData {

    /**
     * Query with no parameters. The body is only the header and one empty field, "$BDBBR,". The
     * comma is part of the text handed to verify, so it is covered by the checksum that follows
     * "*".
     */
    public static byte[] toBBR() {
        StringBuilder sb = new StringBuilder("$BDBBR,");
        byte[] sendSbuf = null;
        try {
            // verify is inside the try because it can throw UnsupportedEncodingException. The body
            // is finished before this call, so nothing may be appended to it afterwards except the
            // "*hh" tail; otherwise the checksum no longer matches the text.
            String verify = ByteConverter.verify(sb.toString());
            String endStr = String.format("*%s\r\n", verify);
            sb.append(endStr);
            // The gb2312 conversion comes last and covers the checksum tail as well, so the byte
            // array is the complete sentence including CRLF.
            sendSbuf = sb.toString().getBytes("gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sendSbuf;
    }

    /**
     * %f always prints six decimals, for example a volume of 1.5 becomes "1.500000". The format is
     * taken in Locale.US, so the decimal mark is a point whatever the device's locale.
     */
    public static byte[] toRMO(String addr, int intervalValue, float volume) {
        byte[] sendSbuf = null;
        try {

            // With addr "12345", intervalValue 60 and volume 1.5, the body is
            // "$BDRMO,12345,60,1.500000" before the checksum tail is added.
            StringBuilder sb = new StringBuilder(String.format(Locale.US,
                    "%sRMO,%s,%d,%f", "$BD",
                    addr, intervalValue, volume));
            String verify = ByteConverter.verify(sb.toString());
            String endStr = String.format("*%s\r\n", verify);
            sb.append(endStr);
            sendSbuf = sb.toString().getBytes("gb2312");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sendSbuf;
    }

    public static byte[] toICA(int type, int infoNumber) {
        byte[] sendSbuf = null;
        try {
            // Both ints go out as plain decimal fields, so type 0 and infoNumber 3 give the body
            // "$BDICA,0,3".
            StringBuilder sb = new StringBuilder(String.format(
                    "%sICA,%d,%d", "$BD", type,
                    infoNumber));
            String verify = ByteConverter.verify(sb.toString());
            String endStr = String.format("*%s\r\n", verify);
            sb.append(endStr);
            sendSbuf = sb.toString().getBytes("gb2312");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sendSbuf;
    }

    /**
     * messageSubCmd chooses how content is sent. With -1, content is converted to bytes in charSet
     * and sent as hex behind "A4". Any other value puts the content text in the sentence
     * unchanged. In both cases messageSubCmd itself is also written as the fourth field, so -1
     * appears literally as "-1".
     */
    public static byte[] toTXA(String address, int infoType,
                               int messageSubCmd, String content, String charSet) {

        StringBuilder sb;

        // A null or empty charSet falls back to gb2312. This only matters on the hex path, because
        // the finished sentence is always encoded as gb2312 at the end, whatever charSet says.
        if (charSet == null || "".equals(charSet)) {
            charSet = "gb2312";
        }

        if (messageSubCmd == -1) {
            try {
                // An unknown charSet name makes getBytes throw here; the catch below then returns
                // null without building a sentence. A null content throws NullPointerException,
                // which is not caught.
                byte[] contentByte = content.getBytes(charSet);
                String contentHex = ByteConverter.bytesToHexString(contentByte);

                // For address "123", infoType 1 and content "AB" in gb2312, the bytes 0x41 0x42 go
                // to bytesToHexString, and its result follows "A4" in the fifth field:
                // "$BDTXA,123,1,-1,A4…".
                sb = new StringBuilder(String.format("%sTXA,%s,%d,%d,A4%s",
                        "$BD", address, infoType,
                        messageSubCmd, contentHex));
                String verify = ByteConverter.verify(sb.toString());
                String endStr = String.format("*%s\r\n", verify);
                sb.append(endStr);

            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
                return null;
            }
        } else {
            try {
                // On the raw path, content is inserted verbatim. Any comma or "*" inside it
                // therefore becomes part of the sentence body and of the checksum input, and a
                // null content is formatted as the text "null".
                sb = new StringBuilder(String.format("%sTXA,%s,%d,%d,%s",
                        "$BD", address, infoType, messageSubCmd,
                        content));
                // Only verify in this block can throw UnsupportedEncodingException. Java rejects a
                // catch for a checked exception that the try cannot throw, so this catch depends
                // on verify declaring it.
                String verify = ByteConverter.verify(sb.toString());
                String endStr = String.format("*%s\r\n", verify);
                sb.append(endStr);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
                return null;
            }
        }

        try {
            // Both branches reach here with sb assigned. The return at the end is reached only if
            // this final gb2312 conversion throws.
            return sb.toString().getBytes("gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] toDWA(String userAddress, String emergencyLocal, int altiMethod,
                               String heightInstruct, int heightData, int antennaHeight, int pressureData,
                               int temperatureData, int applicationFrequency) {

        // altiMethod chooses which height-related fields are filled. Every accepted branch writes
        // the same nine fields in the same order: userAddress, emergencyLocal, method, height
        // instruction, height data, antenna height, pressure, temperature and frequency. Unused
        // fields are left empty, so positions never shift.
        StringBuilder sb = null;
        if (altiMethod == 0) {
            // Method 0 ignores heightInstruct and writes the literal "L", followed by four empty
            // fields and the frequency. userAddress "123", emergencyLocal "N" and
            // applicationFrequency 0 give "$BDDWA,123,N,0,L,,,,,0".
            sb = new StringBuilder(String.format("%sDWA,%s,%s,%d,L,,,,,%d",
                    "$BD", userAddress, emergencyLocal, altiMethod,
                    applicationFrequency));
        } else if (altiMethod == 1) {
            // Method 1 writes heightInstruct and antennaHeight only. heightData, pressureData and
            // temperatureData are dropped, and their fields stay empty.
            sb = new StringBuilder(String.format("%sDWA,%s,%s,%d,%s,,%d,,,%d",
                    "$BD", userAddress, emergencyLocal, altiMethod,
                    heightInstruct, antennaHeight, applicationFrequency));
        } else if (altiMethod == 2) {
            // Method 2 adds pressureData and temperatureData but still leaves the height data
            // field empty. Only method 3 writes heightData.
            sb = new StringBuilder(String.format("%sDWA,%s,%s,%d,%s,,%d,%d,%d,%d",
                    "$BD", userAddress, emergencyLocal, altiMethod,
                    heightInstruct, antennaHeight, pressureData, temperatureData,
                    applicationFrequency));
        } else if (altiMethod == 3) {
            sb = new StringBuilder(String.format("%sDWA,%s,%s,%d,%s,%d,%d,%d,%d,%d",
                    "$BD", userAddress, emergencyLocal, altiMethod,
                    heightInstruct, heightData, antennaHeight, pressureData,
                    temperatureData, applicationFrequency));
        } else {
            // Any altiMethod outside 0 to 3 returns null here, before a checksum is computed.
            // Callers cannot tell this apart from an encoding failure.
            return null;
        }

        byte[] sendSbuf = null;
        try {

            // sb is non-null here, because every branch that did not assign it has already
            // returned.
            String verify = ByteConverter.verify(sb.toString());
            String endStr = String.format("*%s\r\n", verify);
            sb.append(endStr);
            sendSbuf = sb.toString().getBytes("gb2312");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sendSbuf;
    }

    public static byte[] toCXA(int infoType, int frequencyCount, String address) {
        byte[] sendSbuf = null;
        try {
            // For infoType 1 the address is blanked, so the body ends with an empty field, for
            // example "$BDCXA,1,3,". Other types keep address as given, and a null address is
            // formatted as "null".
            if (infoType == 1) {
                address = "";
            }

            StringBuilder sb = new StringBuilder(String.format(
                    "%sCXA,%d,%d,%s", "$BD",
                    infoType, frequencyCount, address));
            String verify = ByteConverter.verify(sb.toString());
            String endStr = String.format("*%s\r\n", verify);
            sb.append(endStr);
            sendSbuf = sb.toString().getBytes("gb2312");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sendSbuf;
    }

    public static byte[] toWAA(int infoType, double reportFrequency, String userAddress,
                               String reportDate, float lantitude, String lanDirection, float longitude,
                               String lonDirection, int height, String heightUnit) {
        try {

            StringBuilder sb;
            // infoType 0 leaves the report frequency field empty and ignores reportFrequency; any
            // other infoType writes it. Both layouts keep ten fields after the header, so later
            // fields keep their positions.
            if (infoType == 0) {
                // The floats and the double are formatted with %s, so they print in their toString
                // form rather than with a fixed number of decimals: a latitude of 22.5f gives
                // "22.5". The same conversion does not depend on the default locale.
                sb = new StringBuilder(String.format(
                        "%sWAA,%d,,%s,%s,%s,%s,%s,%s,%d,%s", "$BD",
                        infoType, userAddress, reportDate, lantitude, lanDirection,
                        longitude, lonDirection, height, heightUnit));
            } else {
                // Here reportFrequency also goes through %s, so a value of 60 appears as "60.0" in
                // the second field.
                sb = new StringBuilder(String.format(
                        "%sWAA,%d,%s,%s,%s,%s,%s,%s,%s,%d,%s", "$BD",
                        infoType, reportFrequency, userAddress, reportDate, lantitude, lanDirection,
                        longitude, lonDirection, height, heightUnit));
            }

            String verify = ByteConverter.verify(sb.toString());
            String endStr = String.format("*%s\r\n", verify);
            sb.append(endStr);
            return sb.toString().getBytes("gb2312");

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        return null;
    }

    /**
     * $BDWBA,□,□,□□□□*hh<CR><LF> $BDWBA,□,□,□□□□*hh<CR><LF>
     */
    public static byte[] toWBA(String userAddress, String direct,
                               int height, int frequency) {
        byte[] sendSbuf = null;

        try {
            // userAddress "123", direct "N", height 10 and frequency 60 give the body
            // "$BDWBA,123,N,10,60". String arguments are inserted verbatim, and a null prints as
            // "null".
            StringBuilder sb = new StringBuilder(String.format(
                    "%sWBA,%s,%s,%d,%d", "$BD",
                    userAddress, direct, height, frequency));
            String verify = ByteConverter.verify(sb.toString());
            String endStr = String.format("*%s\r\n", verify);
            sb.append(endStr);

            sendSbuf = sb.toString().getBytes("gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sendSbuf;
    }

    /**
     * $BDZHS,□*hh<CR><LF> $BDZHS,□*hh<CR><LF>
     */
    public static byte[] toZHS(String destructCmd) {
        byte[] sendSbuf = null;

        try {
            // destructCmd is placed verbatim as the only field, so any comma inside it adds fields
            // to the sentence.
            StringBuilder sb = new StringBuilder(String.format(
                    "%sZHS,%s", "$BD",
                    destructCmd));
            String verify = ByteConverter.verify(sb.toString());
            String endStr = String.format("*%s\r\n", verify);
            sb.append(endStr);

            sendSbuf = sb.toString().getBytes("gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sendSbuf;
    }

    public static byte[] toRIS() {
        // Like toBBR, the body is only the header and an empty field.
        StringBuilder sb = new StringBuilder("$BDRIS,");
        byte[] sendSbuf = null;

        try {
            String verify = ByteConverter.verify(sb.toString());
            String endStr = String.format("*%s\r\n", verify);
            sb.append(endStr);

            sendSbuf = sb.toString().getBytes("gb2312");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sendSbuf;
    }

    public static byte[] toCTA(String number) {
        byte[] sendSbuf = null;

        try {
            // number is inserted as given. It is not trimmed or hex-encoded, unlike the ids in
            // phoneToBD and toSOSSet.
            StringBuilder sb = new StringBuilder(String.format(
                    "%sCTA,%s", "$BD", number));
            String verify = ByteConverter.verify(sb.toString());
            String endStr = String.format("*%s\r\n", verify);
            sb.append(endStr);

            sendSbuf = sb.toString().getBytes("gb2312");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sendSbuf;
    }

    public static byte[] toSOS(String address, int infoType,
                               int type, String content, int flag, String charSet) {

        if (charSet == null || "".equals(charSet)) {
            charSet = "gb2312";
        }

        try {
            // flag 1 selects the "SOSY" prefix; every other value, including 0 and negatives,
            // selects "SOSN". The prefix becomes part of content, so on the hex path it is encoded
            // together with the text.
            if (flag == 1) {
                content = "SOSY" + content;
            } else {
                content = "SOSN" + content;
            }

            StringBuilder sb;
            // The output is a TXA sentence laid out like toTXA, and type is written as its fourth
            // field. Only type 2 hex-encodes the content behind "A4"; other types send the
            // prefixed text raw.
            if (type == 2) {
                // An unknown charSet makes getBytes throw here; the catch below turns that into a
                // null result.
                byte[] contentByte = content.getBytes(charSet);
                String contentHex = ByteConverter.bytesToHexString(contentByte);
                sb = new StringBuilder(String.format("%sTXA,%s,%d,%d,A4%s",
                        "$BD", address, infoType, type,
                        contentHex));
            } else {
                sb = new StringBuilder(String.format("%sTXA,%s,%d,%d,%s",
                        "$BD", address, infoType, type, content));
            }

            String verify = ByteConverter.verify(sb.toString());
            String endStr = String.format("*%s\r\n", verify);
            sb.append(endStr);

            return sb.toString().getBytes("gb2312");

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        return null;
    }

    // 求救设置
    public static byte[] toSOSSet(int type, String cardId, int value,
                                  String content, String centerNumber, String charset) {
        if (charset == null || "".equals(charset)) {
            charset = "gb2312";
        }

        // 判断是电话用户还是卡用户
        if (type == 1 || type == 3) {
            // For types 1 and 3 a null cardId throws NullPointerException here, outside the try.
            // An id longer than 10 characters keeps only its last 10, so a 12-character id loses
            // its first two.
            if (cardId.length() > 10) {
                // 取后10位
                cardId = cardId.substring(cardId.length() - 10, cardId.length());
            }
            // Only an id of exactly 10 characters after trimming takes the phone-user path;
            // shorter ids stay as the address, and content is left unchanged. On this path a
            // missing centerNumber aborts with null. Otherwise, with cardId "0123456789", content
            // "hi" and centerNumber "400", content becomes "A50123456789hi" and the sentence is
            // addressed to "400".
            if (cardId.length() == 10) {
                if (centerNumber == null || "".equals(centerNumber)) {
                    return null;
                }
                content = "A5" + cardId + content;
                // 电话用户应该使用中心号码
                cardId = centerNumber;
            }
        }

        // 无论是电话用户还是卡用户都以十六进制字符串发送
        try {

            // type becomes the third TXA field and value the fourth. The whole content, including
            // any "A5" and id prefix, is hex-encoded after "A4". Types other than 1 and 3 reach
            // here with cardId and content as passed in.
            byte[] contentByte = content.getBytes(charset);
            String contentHex = ByteConverter.bytesToHexString(contentByte);
            StringBuilder sb = new StringBuilder(String.format(
                    "%sTXA,%s,%d,%d,A4%s", "$BD", cardId,
                    type, value, contentHex));
            String verify = ByteConverter.verify(sb.toString());
            String endStr = String.format("*%s\r\n", verify);
            sb.append(endStr);

            return sb.toString().getBytes("gb2312");

        } catch (UnsupportedEncodingException e1) {

            e1.printStackTrace();
        }
        return null;
    }

    /**
     * $BDMOD,□,□*hh<CR><LF>
     */
    public static byte[] toMOD(int valueType, int value) {
        byte[] sendSbuf = null;

        try {

            // Both values are plain decimal fields, so valueType 1 and value 0 give "$BDMOD,1,0".
            StringBuilder sb = new StringBuilder(String.format(
                    "%sMOD,%d,%d", "$BD",
                    valueType, value));
            String verify = ByteConverter.verify(sb.toString());
            String endStr = String.format("*%s\r\n", verify);
            sb.append(endStr);
            sendSbuf = sb.toString().getBytes("gb2312");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sendSbuf;
    }

    public static byte[] toICS(int valueType, int value, String msg) {
        byte[] sendSbuf = null;

        try {
            // msg is inserted verbatim as the third field, so it is not hex-encoded and is encoded
            // only by the final gb2312 step.
            StringBuilder sb = new StringBuilder(String.format(
                    "%sICS,%d,%d,%s", "$BD",
                    valueType, value, msg));
            String verify = ByteConverter.verify(sb.toString());
            String endStr = String.format("*%s\r\n", verify);
            sb.append(endStr);
            sendSbuf = sb.toString().getBytes("gb2312");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sendSbuf;
    }

    public static byte[] phoneToBD(String simId,
                                   String userAddress,
                                   String msg,
                                   String centerNum,
                                   String charSet) {
        if (charSet == null || "".equals(charSet)) {
            charSet = "gb2312";
        }
        // Only the last 10 characters of simId are kept; a 13-character id loses its first 3, and
        // shorter ids pass unchanged. A null simId throws NullPointerException here, outside the
        // try.
        if (simId.length() > 10) {
            simId = simId.substring(simId.length() - 10);
        }
        byte[] sendSbuf = null;

        try {
            // "A5" + simId + msg is hex-encoded as a whole, and the format puts the "A4" marker in
            // front of that hex.
            msg = "A5" + simId + msg;
            byte[] contentByte = msg.getBytes(charSet);
            String contentHex = ByteConverter.bytesToHexString(contentByte);
            // The info type and sub-command fields are fixed at 1 and 2, and the sentence is
            // addressed to userAddress. toSOSSet, by contrast, moves its 10-character id into the
            // payload and addresses centerNumber.
            StringBuilder sb = new StringBuilder(String.format(
                    "%sTXA,%s,%d,%d,A4%s",
                    "$BD",
                    userAddress,
                    1, 2, contentHex));
            String verify = ByteConverter.verify(sb.toString());
            String endStr = String.format("*%s\r\n", verify);
            sb.append(endStr);

            sendSbuf = sb.toString().getBytes("gb2312");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sendSbuf;
    }

    public static byte[] logSmsServer(String simId) {
        byte[] sendSbuf = null;

        try {

            // simId is sent as given, without the 10-character trimming that phoneToBD applies.
            StringBuilder sb = new StringBuilder(String
                    .format("%sLOGIN,%s",
                            "$BD", simId));
            String verify = ByteConverter.verify(sb.toString());
            String endStr = String.format("*%s\r\n", verify);
            sb.append(endStr);

            sendSbuf = sb.toString().getBytes("gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sendSbuf;
    }

    public static byte[] toFamily(String centerNumber, String phone1,
                                  String phone2, String charSet) {
        if (charSet == null || "".equals(charSet)) {
            charSet = "gb2312";
        }

        byte[] sendSbuf = null;
        try {
            // The comma between the two phones is part of content. It goes through getBytes and
            // bytesToHexString with the rest, rather than being written as a field separator of
            // the sentence. A null phone becomes the text "null" through string concatenation.
            String content = "SOSF" + phone1 + "," + phone2;
            byte[] contentByte = content.getBytes(charSet);
            String contentHex = ByteConverter.bytesToHexString(contentByte);
            // Like phoneToBD, this uses fixed fields 1 and 2, but the address is centerNumber.
            StringBuilder sb = new StringBuilder(String.format(
                    "%sTXA,%s,%d,%d,A4%s",
                    "$BD",
                    centerNumber,
                    1, 2, contentHex));
            String verify = ByteConverter.verify(sb.toString());
            String endStr = String.format("*%s\r\n", verify);
            sb.append(endStr);

            sendSbuf = sb.toString().getBytes("gb2312");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sendSbuf;
    }

    public static byte[] toXXA() {
        // The "$CC" methods from here on keep the same framing as the "$BD" ones: header, fields,
        // "*" plus the verify result, then CRLF. The no-argument queries all end the body with a
        // single empty field.
        StringBuilder sb = new StringBuilder("$CCXXA,");
        byte[] sendSbuf = null;

        try {
            String verify = ByteConverter.verify(sb.toString());
            String endStr = String.format("*%s\r\n", verify);
            sb.append(endStr);

            sendSbuf = sb.toString().getBytes("gb2312");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sendSbuf;
    }

    //Set UTC time
    public static byte[] toZDA() {
        // No time value is put into the body; the sentence carries only the header and an empty
        // field.
        StringBuilder sb = new StringBuilder("$CCZDA,");
        byte[] sendSbuf = null;

        try {

            String verify = ByteConverter.verify(sb.toString());
            String endStr = String.format("*%s\r\n", verify);
            sb.append(endStr);

            sendSbuf = sb.toString().getBytes("gb2312");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sendSbuf;
    }

    //Query status of satellite signals.
    public static byte[] toSOA() {
        StringBuilder sb = new StringBuilder("$CCSOA,");
        byte[] sendSbuf = null;

        try {

            String verify = ByteConverter.verify(sb.toString());
            String endStr = String.format("*%s\r\n", verify);
            sb.append(endStr);

            sendSbuf = sb.toString().getBytes("gb2312");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sendSbuf;
    }

    //Query signal report cycle time.
    public static byte[] toSCA() {
        StringBuilder sb = new StringBuilder("$CCSCA,");
        byte[] sendSbuf = null;

        try {

            String verify = ByteConverter.verify(sb.toString());
            String endStr = String.format("*%s\r\n", verify);
            sb.append(endStr);

            sendSbuf = sb.toString().getBytes("gb2312");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sendSbuf;
    }

    //Query Base station identification
    public static byte[] toBSI() {
        StringBuilder sb = new StringBuilder("$CCBSI,");
        byte[] sendSbuf = null;

        try {

            String verify = ByteConverter.verify(sb.toString());
            String endStr = String.format("*%s\r\n", verify);
            sb.append(endStr);

            sendSbuf = sb.toString().getBytes("gb2312");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sendSbuf;
    }

    public static byte[] toDWA(String locateTheFrequency) {
        // locateTheFrequency "5" gives "$CCDWA,5,". The trailing comma leaves an empty last field
        // inside the checksummed text, and a null argument appends "null,".
        StringBuilder sb = new StringBuilder("$CCDWA,");
        sb.append(locateTheFrequency + ",");
        byte[] sendSbuf = null;

        try {

            String verify = ByteConverter.verify(sb.toString());
            String endStr = String.format("*%s\r\n", verify);
            sb.append(endStr);

            sendSbuf = sb.toString().getBytes("gb2312");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sendSbuf;
    }

    public static byte[] toWBA(String positionType, String userAddress, String frequency) {
        // Fields are joined by concatenation with no trailing comma, unlike the int overload of
        // toWBA further down, whose body ends with ",".
        StringBuilder sb = new StringBuilder("$CCWBA");
        sb.append("," + positionType);
        sb.append("," + userAddress);
        sb.append("," + frequency);
        byte[] sendSbuf = null;

        try {

            String verify = ByteConverter.verify(sb.toString());
            String endStr = String.format("*%s\r\n", verify);
            sb.append(endStr);

            sendSbuf = sb.toString().getBytes("gb2312");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sendSbuf;
    }

    public static byte[] toWAA(String userAddress, String frequency, DWR dwr) {
        StringBuilder sb = new StringBuilder("$CCWAA");
        // Each getter result is converted by string concatenation in the order time, latitude,
        // latitude direction, longitude, longitude direction and elevation. Null values appear as
        // "null", and a null dwr throws NullPointerException before the try.
        sb.append("," + userAddress);
        sb.append("," + frequency);
        sb.append("," + dwr.getPositionTime());
        sb.append("," + dwr.getLatitude());
        sb.append("," + dwr.getLanDirection());
        sb.append("," + dwr.getLongitude());
        sb.append("," + dwr.getLonDirection());
        sb.append("," + dwr.getElevation());
        byte[] sendSbuf = null;

        try {

            String verify = ByteConverter.verify(sb.toString());
            String endStr = String.format("*%s\r\n", verify);
            sb.append(endStr);

            sendSbuf = sb.toString().getBytes("gb2312");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sendSbuf;
    }

    //Query Location Information.
    public static byte[] toWAA() {
        // The overload with no arguments sends only the header and an empty field. The overload
        // above fills the same command with a position.
        StringBuilder sb = new StringBuilder("$CCWAA,");
        byte[] sendSbuf = null;

        try {

            String verify = ByteConverter.verify(sb.toString());
            String endStr = String.format("*%s\r\n", verify);
            sb.append(endStr);

            sendSbuf = sb.toString().getBytes("gb2312");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sendSbuf;
    }

    //Set baud rate.
    public static byte[] toTBA() {
        StringBuilder sb = new StringBuilder("$CCTBA,");
        byte[] sendSbuf = null;

        try {

            String verify = ByteConverter.verify(sb.toString());
            String endStr = String.format("*%s\r\n", verify);
            sb.append(endStr);

            sendSbuf = sb.toString().getBytes("gb2312");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sendSbuf;
    }

    //Set all address books
    public static byte[] toLXA(String name, String bdNumber, String phoneNumber) {
        // name, bdNumber and phoneNumber are sent as plain text rather than hex. A comma inside
        // any of them adds a field, and non-ASCII characters in name are encoded only by the final
        // gb2312 step.
        StringBuilder sb = new StringBuilder("$CCLXA");
        sb.append("," + name);
        sb.append("," + bdNumber);
        sb.append("," + phoneNumber);
        byte[] sendSbuf = null;

        try {

            String verify = ByteConverter.verify(sb.toString());
            String endStr = String.format("*%s\r\n", verify);
            sb.append(endStr);

            sendSbuf = sb.toString().getBytes("gb2312");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sendSbuf;
    }

    //Set complete
    public static byte[] toLXAFinally() {
        // Shares the LXA header with toLXA but carries the single field "0000" in place of name,
        // number and phone.
        StringBuilder sb = new StringBuilder("$CCLXA");
        sb.append(",0000");
        byte[] sendSbuf = null;

        try {

            String verify = ByteConverter.verify(sb.toString());
            String endStr = String.format("*%s\r\n", verify);
            sb.append(endStr);

            sendSbuf = sb.toString().getBytes("gb2312");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sendSbuf;
    }

    //Set all calling white lists.
    public static byte[] toCYA(String value) {
        // value is appended verbatim as the only field, so a caller can pack several fields into
        // it by including commas.
        StringBuilder sb = new StringBuilder("$CCCYA");
        sb.append("," + value);
        byte[] sendSbuf = null;

        try {

            String verify = ByteConverter.verify(sb.toString());
            String endStr = String.format("*%s\r\n", verify);
            sb.append(endStr);

            sendSbuf = sb.toString().getBytes("gb2312");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sendSbuf;
    }

    //Set complete
    public static byte[] toCYAFinally() {
        // Same layout as toLXAFinally but under the CYA header: one field, "0000".
        StringBuilder sb = new StringBuilder("$CCCYA");
        sb.append(",0000");
        byte[] sendSbuf = null;

        try {

            String verify = ByteConverter.verify(sb.toString());
            String endStr = String.format("*%s\r\n", verify);
            sb.append(endStr);

            sendSbuf = sb.toString().getBytes("gb2312");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sendSbuf;
    }

    //Add or delete one address in the white list.
    public static byte[] toZXA(String bdNumber, String phoneNumber) {
        StringBuilder sb = new StringBuilder("$CCZXA");
        // Two fields in this order, bdNumber then phoneNumber, with no trailing comma; a null
        // appears as "null".
        sb.append("," + bdNumber);
        sb.append("," + phoneNumber);
        byte[] sendSbuf = null;

        try {

            String verify = ByteConverter.verify(sb.toString());
            String endStr = String.format("*%s\r\n", verify);
            sb.append(endStr);

            sendSbuf = sb.toString().getBytes("gb2312");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sendSbuf;
    }

    //Set SOS
    public static byte[] toSSA(int frequency, String content, String removeContent, String familyNumber) {
        StringBuilder sb = new StringBuilder("$CCSSA");
        // frequency is zero-padded to at least four characters: 30 becomes "0030", -5 becomes
        // "-005", and 12345 stays "12345".
        sb.append("," + String.format("%04d", frequency));
        // content and removeContent go out as raw text behind "SOSY" and "SOSN", not hex-encoded
        // as in toSOS. A comma in either one therefore shifts the later fields.
        sb.append(",SOSY" + content);
        sb.append(",SOSN" + removeContent);
        // A familyNumber longer than 7 characters gives 2, otherwise 1: "12345678" gives 2 and
        // "1234567" gives 1. A null familyNumber throws NullPointerException here, before the try.
        sb.append("," + (familyNumber.length() > 7 ? 2 : 1));
        sb.append("," + familyNumber);
        byte[] sendSbuf = null;

        try {

            String verify = ByteConverter.verify(sb.toString());
            String endStr = String.format("*%s\r\n", verify);
            sb.append(endStr);

            sendSbuf = sb.toString().getBytes("gb2312");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sendSbuf;
    }

    //Set warning information modes.
    public static byte[] toWMA(int direction, int mode) {
        StringBuilder sb = new StringBuilder("$CCWMA");
        // direction and mode are appended as decimal ints by string concatenation, so 1 and 0 give
        // "$CCWMA,1,0".
        sb.append("," + direction);
        sb.append("," + mode);
        byte[] sendSbuf = null;

        try {

            String verify = ByteConverter.verify(sb.toString());
            String endStr = String.format("*%s\r\n", verify);
            sb.append(endStr);

            sendSbuf = sb.toString().getBytes("gb2312");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sendSbuf;
    }

    //Query software version.
    public static byte[] toSIA() {
        StringBuilder sb = new StringBuilder("$CCSIA,");
        // Query with no parameters; like the others of its kind, it sends the header and an empty
        // field.
        byte[] sendSbuf = null;

        try {

            String verify = ByteConverter.verify(sb.toString());
            String endStr = String.format("*%s\r\n", verify);
            sb.append(endStr);

            sendSbuf = sb.toString().getBytes("gb2312");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sendSbuf;
    }

    //Query specified address list items.
    public static byte[] toDXA(int currentIndex) {
        StringBuilder sb = new StringBuilder("$CCDXA");
        byte[] sendSbuf = null;

        try {

            // The index is appended as a decimal field with no trailing comma, so 3 gives
            // "$CCDXA,3". Negative values pass through unchanged.
            sb.append(String.format(",%d", currentIndex));
            String verify = ByteConverter.verify(sb.toString());
            String endStr = String.format("*%s\r\n", verify);
            sb.append(endStr);

            sendSbuf = sb.toString().getBytes("gb2312");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sendSbuf;
    }

    //Query information in all address books
    public static byte[] toDXR() {
        // Takes no index, unlike toDXA, so the body is only the header and an empty field.
        StringBuilder sb = new StringBuilder("$CCDXR,");
        byte[] sendSbuf = null;

        try {

            String verify = ByteConverter.verify(sb.toString());
            String endStr = String.format("*%s\r\n", verify);
            sb.append(endStr);

            sendSbuf = sb.toString().getBytes("gb2312");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sendSbuf;
    }

    //Query all list numbers in the call.
    public static byte[] toTLA() {
        StringBuilder sb = new StringBuilder("$CCTLA,");
        byte[] sendSbuf = null;

        try {

            String verify = ByteConverter.verify(sb.toString());
            String endStr = String.format("*%s\r\n", verify);
            sb.append(endStr);

            sendSbuf = sb.toString().getBytes("gb2312");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sendSbuf;
    }

    //Query the address of specified white list items.
    public static byte[] toTLF() {
        StringBuilder sb = new StringBuilder("$CCTLF,");
        byte[] sendSbuf = null;

        try {

            String verify = ByteConverter.verify(sb.toString());
            String endStr = String.format("*%s\r\n", verify);
            sb.append(endStr);

            sendSbuf = sb.toString().getBytes("gb2312");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sendSbuf;
    }

    //Inquired the amount of available address book entries
    public static byte[] toTDA() {
        StringBuilder sb = new StringBuilder("$CCTDA,");
        byte[] sendSbuf = null;

        try {

            String verify = ByteConverter.verify(sb.toString());
            String endStr = String.format("*%s\r\n", verify);
            sb.append(endStr);

            sendSbuf = sb.toString().getBytes("gb2312");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sendSbuf;
    }

    //Query the left amount of address list entries.
    public static byte[] toTDF() {
        StringBuilder sb = new StringBuilder("$CCTDF,");
        byte[] sendSbuf = null;

        try {

            String verify = ByteConverter.verify(sb.toString());
            String endStr = String.format("*%s\r\n", verify);
            sb.append(endStr);

            sendSbuf = sb.toString().getBytes("gb2312");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sendSbuf;
    }

    //Query SOS amounts.
    public static byte[] toTWA() {
        StringBuilder sb = new StringBuilder("$CCTWA,");
        byte[] sendSbuf = null;

        try {

            String verify = ByteConverter.verify(sb.toString());
            String endStr = String.format("*%s\r\n", verify);
            sb.append(endStr);

            sendSbuf = sb.toString().getBytes("gb2312");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sendSbuf;
    }

    //Query specified SOS information.
    public static byte[] toWZA(int index) {
        StringBuilder sb = new StringBuilder("$CCWZA");
        byte[] sendSbuf = null;

        try {

            // Same layout as toDXA under the WZA header: index 2 gives "$CCWZA,2".
            sb.append(String.format(",%d", index));

            String verify = ByteConverter.verify(sb.toString());
            String endStr = String.format("*%s\r\n", verify);
            sb.append(endStr);

            sendSbuf = sb.toString().getBytes("gb2312");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sendSbuf;
    }

    //Query the left amount of SOS.
    public static byte[] toTWF() {
        // Query with no parameters under the TWF header, framed like the others.
        StringBuilder sb = new StringBuilder("$CCTWF,");
        byte[] sendSbuf = null;

        try {

            String verify = ByteConverter.verify(sb.toString());
            String endStr = String.format("*%s\r\n", verify);
            sb.append(endStr);

            sendSbuf = sb.toString().getBytes("gb2312");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sendSbuf;
    }

    //Query the total number of calling white lists.
    public static byte[] toTTA() {
        StringBuilder sb = new StringBuilder("$CCTTA,");
        byte[] sendSbuf = null;

        try {

            String verify = ByteConverter.verify(sb.toString());
            String endStr = String.format("*%s\r\n", verify);
            sb.append(endStr);

            sendSbuf = sb.toString().getBytes("gb2312");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sendSbuf;
    }

    //Query the left amount of calling white lists.
    public static byte[] toTXF() {
        StringBuilder sb = new StringBuilder("$CCTXF,");
        byte[] sendSbuf = null;

        try {

            String verify = ByteConverter.verify(sb.toString());
            String endStr = String.format("*%s\r\n", verify);
            sb.append(endStr);

            sendSbuf = sb.toString().getBytes("gb2312");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sendSbuf;
    }

    //Query the specified number of calling white list items.
    public static byte[] toDQA() {
        // The body carries no index field, only the header and an empty field.
        StringBuilder sb = new StringBuilder("$CCDQA,");
        byte[] sendSbuf = null;

        try {

            String verify = ByteConverter.verify(sb.toString());
            String endStr = String.format("*%s\r\n", verify);
            sb.append(endStr);

            sendSbuf = sb.toString().getBytes("gb2312");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sendSbuf;
    }

    //Query white list mode.
    public static byte[] toWQA() {
        // Query with no parameters; the checksum covers "$CCWQA,".
        StringBuilder sb = new StringBuilder("$CCWQA,");
        byte[] sendSbuf = null;

        try {

            String verify = ByteConverter.verify(sb.toString());
            String endStr = String.format("*%s\r\n", verify);
            sb.append(endStr);

            sendSbuf = sb.toString().getBytes("gb2312");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sendSbuf;
    }

    public static byte[] toWBA(int type, String address, int frequency) {
        StringBuilder sb = new StringBuilder("$CCWBA");
        byte[] sendSbuf = null;

        try {

            // frequency is zero-padded to four digits, so 5 becomes "0005". The trailing comma
            // leaves an empty last field, and the checksum covers it.
            sb.append(String.format(",%d,%s,%04d,", type, address, frequency));

            // The checksum is taken after the padded frequency and the trailing comma are in
            // place, so type 1, address "123" and frequency 5 are checked as "$CCWBA,1,123,0005,".
            String verify = ByteConverter.verify(sb.toString());
            String endStr = String.format("*%s\r\n", verify);

            sb.append(endStr);
            sendSbuf = sb.toString().getBytes("gb2312");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sendSbuf;
    }

    //Enter the upgrade mode.
    public static byte[] toAPP() {
        StringBuilder sb = new StringBuilder("$CCAPP");
        byte[] sendSbuf = null;

        try {

            // Always sends the fixed field 0 followed by an empty field, so the body is
            // "$CCAPP,0," on every call.
            sb.append(String.format(",%d,", 0));

            String verify = ByteConverter.verify(sb.toString());
            String endStr = String.format("*%s\r\n", verify);

            sb.append(endStr);
            sendSbuf = sb.toString().getBytes("gb2312");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sendSbuf;
    }
}

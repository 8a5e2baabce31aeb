/*
 * Static helpers that build strings and StringBuilders by concatenation, compute scaled numbers
 * and hash accumulations, tag Firebase field descriptors, and set integers on LiveData. None holds
 * state, and each result depends only on its arguments. Helpers that take a StringBuilder append
 * to and mutate it, and some argument orders differ from the order of the output.
 */
package app.login;

import androidx.datastore.preferences.protobuf.CodedOutputStream;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.proto.AtProtobuf;

public abstract class StringHelper {
    public static String joinThree(String s1, String s2, String s3) {
        return new StringBuilder(s1).append(s2).append(s3).toString();
    }

    /**
     * Maps v from a range starting at min: for example, v 5, min 1, scale 2 and offset 3 give 2 *
     * 4 + 3 = 11.
     */
    public static float scaleAndOffset(float v, float min, float scale, float offset) {
        return scale * (v - min) + offset;
    }

    /**
     * Integer division truncates toward zero, so v 7, scale 3, div 2 and offset 1 give 21 / 2 + 1
     * = 11. A div of 0 throws ArithmeticException, and a large v * scale wraps around before
     * dividing.
     */
    public static int scaleAndOffsetInt(int v, int scale, int div, int offset) {
        return (v * scale) / div + offset;
    }

    /**
     * Follows the usual hashCode accumulation pattern, adding the string's hash to acc and then
     * multiplying. A null s1 throws NullPointerException.
     */
    public static int hashCodeTimes(int acc, int mul, String s1) {
        return mul * (acc + s1.hashCode());
    }

    /**
     * String.valueOf turns a null s into the text "null", so a null adds 4 instead of throwing.
     */
    public static int lengthPlus(int acc, String s) {
        return acc + String.valueOf(s).length();
    }

    /**
     * Long.hashCode folds the two 32-bit halves of v with XOR before the hash is added to acc and
     * multiplied.
     */
    public static int longHashTimes(long v, int acc, int mul) {
        return mul * (acc + Long.hashCode(v));
    }

    /**
     * Attaches a protobuf field number to the descriptor as a property, so the proto encoder
     * writes the field under that tag.
     */
    public static FieldDescriptor withProtoTag(int tag, FieldDescriptor.Builder builder) {
        return builder.withProperty(AtProtobuf.builder().tag(tag).build()).build();
    }

    /**
     * Output order differs from argument order: num1 1, num2 2, prefix "a" and suffix "b" give
     * "a1b2".
     */
    public static String joinWithInts(int num1, int num2, String prefix, String suffix) {
        return new StringBuilder(prefix).append(num1).append(suffix).append(num2).toString();
    }

    public static String appendInt(int v, String s1) {
        return new StringBuilder(s1).append(v).toString();
    }

    public static String appendIntBetween(int numberSign, String prefix, String suffix) {
        return new StringBuilder(prefix).append(numberSign).append(suffix).toString();
    }

    /**
     * Appends the view together with its adapter, layout manager and context to sb, mutating the
     * caller's builder, then returns the full text.
     */
    public static String appendExceptionLabel(RecyclerView rv, StringBuilder sb) {
        sb.append(" " + rv + ", adapter:" + rv.getAdapter() + ", layout:" + rv.getLayoutManager() + ", context:" + rv.getContext());
        return sb.toString();
    }

    public static String appendLong(String s1, long l) {
        return new StringBuilder(s1).append(l).toString();
    }

    public static String appendFragment(String s1, Fragment f, String s2) {
        return new StringBuilder(s1).append(f).append(s2).toString();
    }

    public static String concatStrings(String s1, String s2) {
        return s1 + s2;
    }

    public static String concatThree(String s1, String s2, String s3) {
        return s1 + s2 + s3;
    }

    public static String appendLongAndString(StringBuilder sb, long value, String suffix) {
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }

    public static String appendStringAndChar(StringBuilder sb, String a, char b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    /**
     * Appends the int before the string, the reverse of argument order: a "x" and b 5 give "5x".
     * The caller's builder is changed.
     */
    public static String appendIntAndString(StringBuilder sb, String a, int b) {
        sb.append(b);
        sb.append(a);
        return sb.toString();
    }

    public static String appendTwoStrings(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    /**
     * The newBuilder helpers return the builder rather than a String so callers can keep
     * appending.
     */
    public static StringBuilder newBuilderIntBetween(int numberSign, String s1, String s2) {
        return new StringBuilder(s1).append(numberSign).append(s2);
    }

    public static StringBuilder newBuilderFrom(String s) {
        StringBuilder sb = new StringBuilder();
        sb.append(s);
        return sb;
    }

    public static StringBuilder newBuilderFive(String s1, int numberSign, String s2, int i3, String s3) {
        return new StringBuilder(s1).append(numberSign).append(s2).append(i3).append(s3);
    }

    public static StringBuilder newBuilderTwo(String a, String b) {
        StringBuilder sb = new StringBuilder();
        sb.append(a);
        sb.append(b);
        return sb;
    }

    public static StringBuilder newBuilderThree(String s1, String s2, String s3) {
        return new StringBuilder(s1).append(s2).append(s3);
    }

    /**
     * Wraps the value in a new Integer and calls setValue, not postValue. The change is therefore
     * synchronous and must happen on the main thread.
     */
    public static void postIntValue(int value, MutableLiveData liveData) {
        liveData.setValue(new Integer(value));
    }

    /**
     * Adds the varint size of tag to three given sizes: tag 10 takes 1 byte, so sizes 1, 2 and 3
     * give 7. A negative tag is treated as unsigned and takes 5 bytes.
     */
    public static int computeTaggedSize(int tag, int size1, int size2, int size3) {
        return size1 + size2 + CodedOutputStream.computeUInt32SizeNoTag(tag) + size3;
    }

    public static String appendString(String a, String b) {
        return new StringBuilder(a).append(b).toString();
    }
}

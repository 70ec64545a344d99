/*
 * Parses a small XML program of per-pixel arithmetic steps and runs it on a bitmap's ARGB planes.
 * parseFilter turns each exec element into a FilterOp and builds a FilterBuffers for the list,
 * allocating optional planes only when FilterFlags finds a step that uses them. applyFilter splits
 * the bitmap into float planes and applies the steps in order, each to one plane of the aux or
 * work buffer. The operand is a constant, a plane, a per-pixel RGB mean or an alpha-weighted
 * buffer mean. The clamped work planes are then packed into a new bitmap. Every applyFilter call
 * given the same FilterBuffers reuses its arrays.
 */
package app.image;

import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public abstract class FilterParser {

    /**
     * One parsed step. op is 1 write, 2 multiply, 3 divide, 4 add, 5 subtract, or 0 to skip.
     * source picks the buffer written (1 aux, 2 work) and sourceIndex picks its plane. target
     * picks the operand buffer (0 input, 1 aux, 2 work). operandKind reads that buffer as 0 a
     * buffer mean, 1 a per-pixel RGB mean, 2 plane operandIndex, or 3 the constant.
     */
    static class FilterOp {
        final float constant;
        final int op;
        final int operandIndex;
        final int operandKind;
        final int source;
        final int sourceIndex;
        final int target;

        FilterOp(int op, int source, int sourceIndex, int target, int operandKind, int operandIndex, float constant) {
            this.op = op;
            this.source = source;
            this.sourceIndex = sourceIndex;
            this.target = target;
            this.operandKind = operandKind;
            this.operandIndex = operandIndex;
            this.constant = constant;
        }
    }

    /**
     * Storage for one parsed filter, with each plane holding up to 36864 pixels. auxChannels and
     * the three per-pixel mean arrays are allocated only when FilterFlags reports a step that uses
     * them, and are null otherwise.
     */
    public static class FilterBuffers {
        final float[] averageA;
        final float[] averageB;
        final float[] averageC;
        final float[][] auxChannels;
        final float[][] channels;
        final FilterFlags flags;
        final List operations;
        final int[] pixels;
        /**
         * Output planes. They start at zero, are never loaded from the input, and keep whatever
         * the previous applyFilter call left, so image data reaches them only through steps whose
         * source is 2.
         */
        final float[][] workChannels;

        FilterBuffers(List list) {
            this.operations = list;
            this.flags = new FilterFlags(list);
            // applyFilter returns null when width times height exceeds this capacity: 192x192
            // (36864) fits, 200x200 (40000) does not.
            this.pixels = new int[36864];
            this.channels = new float[4][36864];
            this.workChannels = new float[4][36864];
            if (this.flags.needsPrepass) {
                this.auxChannels = new float[4][36864];
            } else {
                this.auxChannels = null;
            }
            FilterFlags filterFlags = this.flags;
            if (filterFlags.needsChannel0) {
                this.averageA = new float[36864];
            } else {
                this.averageA = null;
            }
            if (filterFlags.needsChannel1) {
                this.averageB = new float[36864];
            } else {
                this.averageB = null;
            }
            if (filterFlags.needsChannel2) {
                this.averageC = new float[36864];
            } else {
                this.averageC = null;
            }
        }
    }

    private static FilterOp parseOperation(String sourceName, String opName, String operandName) {
        int op = 0;
        int source;
        int sourceIndex = 0;
        int target = 0;
        int operandKind = 2;
        int operandIndex = 0;
        float constant = 0.0f;
        try {
            char opChar = opName.charAt(0);
            // An unknown letter throws while op is still 0, so the step is kept but never runs.
            if (opChar == 'A') {
                op = 4;
            } else if (opChar == 'D') {
                op = 3;
            } else if (opChar == 'M') {
                op = 2;
            } else if (opChar == 'S') {
                op = 5;
            } else if (opChar == 'W') {
                op = 1;
            } else {
                throw new Exception();
            }
            char sourceChar = sourceName.charAt(0);
            if (sourceChar == 'B') {
                source = 1;
            } else if (sourceChar == 'O') {
                source = 2;
            } else {
                throw new Exception();
            }
        } catch (Exception unused) {
            // unreadable operation or destination: fall back to the output buffer
            return new FilterOp(op, 2, sourceIndex, target, operandKind, operandIndex, constant);
        }
        // Plane letters follow the unpacked layout: A 0, R 1, G 2, B 3. A failure in this stage
        // returns with the default operand, plane 0 of the input.
        try {
            char sourceIndexChar = sourceName.charAt(1);
            if (sourceIndexChar == 'A') {
                sourceIndex = 0;
            } else if (sourceIndexChar == 'B') {
                sourceIndex = 3;
            } else if (sourceIndexChar == 'G') {
                sourceIndex = 2;
            } else if (sourceIndexChar == 'R') {
                sourceIndex = 1;
            } else {
                throw new Exception();
            }
            char targetChar = operandName.charAt(0);
            if (targetChar == 'B') {
                target = 1;
            } else if (targetChar == 'I') {
                target = 0;
            } else if (targetChar == 'O') {
                target = 2;
            } else {
                // anything else is a numeric constant operand
                constant = Float.parseFloat(operandName);
                // A string that fails to parse, such as "x1", is caught below instead and reads
                // input plane 0.
                return new FilterOp(op, source, sourceIndex, 0, 3, 0, constant);
            }
        } catch (Exception unused) {
            return new FilterOp(op, source, sourceIndex, target, operandKind, operandIndex, constant);
        }
        try {
            char operandChar = operandName.charAt(1);
            switch (operandChar) {
                case 'A':
                    operandIndex = 0;
                    break;
                case 'B':
                    operandIndex = 3;
                    break;
                case 'G':
                    operandIndex = 2;
                    break;
                case 'R':
                    operandIndex = 1;
                    break;
                case 'H':
                    operandKind = 0;
                    operandIndex = 0;
                    break;
                case 'I':
                    operandKind = 1;
                    operandIndex = 0;
                    break;
                default:
                    throw new Exception();
            }
        } catch (Exception unused) {
            // missing or unknown channel: use channel 0 of the operand buffer
            operandKind = 2;
            operandIndex = 0;
        }
        return new FilterOp(op, source, sourceIndex, target, operandKind, operandIndex, constant);
    }

    /**
     * Each pixel's RGB average is weighted by plane 0, and the total is divided by the summed
     * weight, in double. Example: pixels (alpha 255, gray 90) and (alpha 0, gray 200) give
     * 255·90/255 = 90. With zero total weight, or a count of 0, the result is NaN.
     */
    private static float averageOf(float[][] channels, int count) {
        double weightedSum = 0.0d;
        double weightSum = 0.0d;
        for (int i = 0; i < count; i++) {
            float weight = channels[0][i];
            weightedSum += (weight * (channels[1][i] + channels[2][i] + channels[3][i])) / 3.0f;
            weightSum += weight;
        }
        return (float) (weightedSum / weightSum);
    }

    /**
     * Unweighted per-pixel mean of planes 1 to 3, with alpha ignored; RGB (30, 60, 90) gives 60.
     */
    private static void channelAverageInto(float[] out, float[][] channels, int count) {
        for (int i = 0; i < count; i++) {
            out[i] = (channels[1][i] + channels[2][i] + channels[3][i]) / 3.0f;
        }
    }

    /**
     * Loops until END_DOCUMENT. Only START_TAG events named exec with exactly three
     * attributes count, and attributes are read by position, not by name.
     */
    public static FilterBuffers parseFilter(XmlResourceParser xmlResourceParser) {
        List operations = new LinkedList();
        // Any exception from the parser drops the steps read so far and yields null instead of
        // buffers.
        try {
            for (int eventType = xmlResourceParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xmlResourceParser.next()) {
                if (eventType == XmlPullParser.START_TAG && xmlResourceParser.getName().compareTo("exec") == 0 && xmlResourceParser.getAttributeCount() == 3) {
                    FilterOp operation = parseOperation(xmlResourceParser.getAttributeValue(0), xmlResourceParser.getAttributeValue(1), xmlResourceParser.getAttributeValue(2));
                    if (operation != null) {
                        operations.add(operation);
                    }
                }
            }
        } catch (Exception unused) {
            return null;
        }
        return new FilterBuffers(operations);
    }

    /**
     * Returns null for a null bitmap or one with more than 36864 pixels. Otherwise the result
     * comes from the work planes alone; if no step writes them, it is whatever they already hold,
     * which is all zero (transparent black) on first use.
     */
    public static Bitmap applyFilter(Bitmap bitmap, FilterBuffers filterBuffers) {
        List list = filterBuffers.operations;
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int pixelCount = width * height;
        if (pixelCount > 36864) {
            return null;
        }
        int[] pixels = filterBuffers.pixels;
        float[][] channels = filterBuffers.channels;
        float[][] auxChannels = filterBuffers.auxChannels;
        float[][] workChannels = filterBuffers.workChannels;
        float[] averageA = filterBuffers.averageA;
        float[] averageB = filterBuffers.averageB;
        float[] averageC = filterBuffers.averageC;
        // Stride equals width, so the first pixelCount entries are the image in row order.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // split ARGB pixels into planes: 0 = alpha, 1 = red, 2 = green, 3 = blue
        for (int i = 0; i < pixelCount; i++) {
            // Masking after each shift keeps values in 0..255, so the sign-extending shift of a
            // high alpha byte cannot go negative.
            channels[3][i] = pixels[i] & 255;
            channels[2][i] = (pixels[i] >> 8) & 255;
            channels[1][i] = (pixels[i] >> 16) & 255;
            channels[0][i] = (pixels[i] >> 24) & 255;
        }
        Iterator it = list.iterator();
        // Lazy caches: a mean is computed the first time a step asks for it and reused until a
        // step writes that buffer. Input planes are never written, so their caches stay valid for
        // the whole run.
        boolean averageAReady = false;
        boolean averageBReady = false;
        boolean channelsMeanReady = false;
        boolean averageCReady = false;
        float[] operandBuffer = null;
        float[] destination = null;
        boolean auxMeanReady = false;
        boolean workMeanReady = false;
        float operandValue = 0.0f;
        float channelsMean = 0.0f;
        float workMean = 0.0f;
        float auxMean = 0.0f;
        while (it.hasNext()) {
            FilterOp filterOp = (FilterOp) it.next();
            if (filterOp.op != 0) {
                int operandKind = filterOp.operandKind;
                // Kind 0: one number, the alpha-weighted mean of the chosen buffer, applied to
                // every pixel.
                if (operandKind == 0) {
                    int target = filterOp.target;
                    if (target != 0) {
                        if (target != 1) {
                            if (target == 2) {
                                if (!workMeanReady) {
                                    workMean = averageOf(workChannels, pixelCount);
                                    workMeanReady = true;
                                }
                                operandValue = workMean;
                            }
                        } else {
                            if (!auxMeanReady) {
                                auxMean = averageOf(auxChannels, pixelCount);
                                auxMeanReady = true;
                            }
                            operandValue = auxMean;
                        }
                    } else {
                        if (!channelsMeanReady) {
                            channelsMean = averageOf(channels, pixelCount);
                            channelsMeanReady = true;
                        }
                        operandValue = channelsMean;
                    }
                }
                // Kind 1: an array holding the per-pixel RGB means of the chosen buffer.
                if (operandKind == 1) {
                    int target = filterOp.target;
                    if (target != 0) {
                        if (target != 1) {
                            if (target == 2) {
                                if (!averageCReady) {
                                    channelAverageInto(averageC, workChannels, pixelCount);
                                    averageCReady = true;
                                }
                                operandBuffer = averageC;
                            }
                        } else {
                            if (!averageBReady) {
                                channelAverageInto(averageB, auxChannels, pixelCount);
                                averageBReady = true;
                            }
                            operandBuffer = averageB;
                        }
                    } else {
                        if (!averageAReady) {
                            channelAverageInto(averageA, channels, pixelCount);
                            averageAReady = true;
                        }
                        operandBuffer = averageA;
                    }
                }
                // Kind 2 uses the plane itself, not a copy, so a step can read the plane it
                // writes; multiplying work R by work R squares it.
                if (operandKind == 2) {
                    int target = filterOp.target;
                    if (target != 0) {
                        if (target != 1) {
                            if (target == 2) {
                                operandBuffer = workChannels[filterOp.operandIndex];
                            }
                        } else {
                            operandBuffer = auxChannels[filterOp.operandIndex];
                        }
                    } else {
                        operandBuffer = channels[filterOp.operandIndex];
                    }
                }
                if (operandKind == 3) {
                    operandValue = filterOp.constant;
                }
                int source = filterOp.source;
                if (source == 1) {
                    destination = auxChannels[filterOp.sourceIndex];
                }
                if (source == 2) {
                    destination = workChannels[filterOp.sourceIndex];
                }
                // Kinds 0 and 3 use operandValue, and kinds 1 and 2 use operandBuffer. Only the
                // first pixelCount entries change, except that W with a single value fills the
                // whole plane.
                switch (filterOp.op) {
                    case 1:
                        if (operandKind == 0 || operandKind == 3) {
                            Arrays.fill(destination, operandValue);
                        }
                        if (operandKind == 1 || operandKind == 2) {
                            System.arraycopy(operandBuffer, 0, destination, 0, pixelCount);
                            break;
                        }
                        break;
                    case 2:
                        if (operandKind == 0 || operandKind == 3) {
                            for (int j = 0; j < pixelCount; j++) {
                                destination[j] = destination[j] * operandValue;
                            }
                        }
                        if (operandKind == 1 || operandKind == 2) {
                            for (int j = 0; j < pixelCount; j++) {
                                destination[j] = destination[j] * operandBuffer[j];
                            }
                            break;
                        }
                        break;
                    case 3:
                        if (operandKind == 0 || operandKind == 3) {
                            // A value of 0 gives an infinite reciprocal, turning plane values into
                            // ±Infinity, or NaN where they were 0; per-pixel division by a zero
                            // entry does the same.
                            float reciprocal = 1.0f / operandValue;
                            for (int j = 0; j < pixelCount; j++) {
                                destination[j] = destination[j] * reciprocal;
                            }
                        }
                        if (operandKind == 1 || operandKind == 2) {
                            for (int j = 0; j < pixelCount; j++) {
                                destination[j] = destination[j] / operandBuffer[j];
                            }
                            break;
                        }
                        break;
                    case 4:
                        if (operandKind == 0 || operandKind == 3) {
                            for (int j = 0; j < pixelCount; j++) {
                                destination[j] = destination[j] + operandValue;
                            }
                        }
                        if (operandKind == 1 || operandKind == 2) {
                            for (int j = 0; j < pixelCount; j++) {
                                destination[j] = destination[j] + operandBuffer[j];
                            }
                            break;
                        }
                        break;
                    case 5:
                        if (operandKind == 0 || operandKind == 3) {
                            for (int j = 0; j < pixelCount; j++) {
                                destination[j] = destination[j] - operandValue;
                            }
                        }
                        if (operandKind == 1 || operandKind == 2) {
                            for (int j = 0; j < pixelCount; j++) {
                                destination[j] = destination[j] - operandBuffer[j];
                            }
                            break;
                        }
                        break;
                }
                // the written buffer changed, so its cached averages are stale
                switch (filterOp.source) {
                    case 1:
                        auxMeanReady = false;
                        averageBReady = false;
                        break;
                    case 2:
                        workMeanReady = false;
                        averageCReady = false;
                        break;
                }
            }
        }
        // Only the work planes reach the output; aux planes only feed later steps.
        for (int i = 0; i < pixelCount; i++) {
            // The cast truncates toward zero before clamping: 255.9 gives 255, -0.7 gives 0, and
            // 300.2 gives 255. NaN casts to 0 and infinities cast to the int extremes, which clamp
            // to 0 or 255.
            int alpha = (int) workChannels[0][i];
            int red = (int) workChannels[1][i];
            int green = (int) workChannels[2][i];
            int blue = (int) workChannels[3][i];
            if (alpha > 255) {
                alpha = 255;
            } else if (alpha < 0) {
                alpha = 0;
            }
            if (red > 255) {
                red = 255;
            } else if (red < 0) {
                red = 0;
            }
            if (green > 255) {
                green = 255;
            } else if (green < 0) {
                green = 0;
            }
            if (blue > 255) {
                blue = 255;
            } else if (blue < 0) {
                blue = 0;
            }
            // Repacks as alpha<<24 | red<<16 | green<<8 | blue; (255, 16, 32, 64) gives
            // 0xFF102040.
            pixels[i] = (((((alpha << 8) | red) << 8) | green) << 8) | blue;
        }
        // Keeps the source's config, or uses ARGB_8888 when the source reports none.
        Bitmap.Config config = bitmap.getConfig();
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }
        Bitmap result = Bitmap.createBitmap(pixels, width, height, config);
        // The result is marked as default density, whatever the source's density was.
        result.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        return result;
    }

    /**
     * Decides which optional arrays FilterBuffers allocates, ignoring op-0 steps just as
     * applyFilter does. Aux planes are needed when any step reads or writes aux, and one per-pixel
     * mean array is needed for each operand buffer read with kind 1.
     */
    static class FilterFlags {
        final boolean needsChannel0;
        final boolean needsChannel1;
        final boolean needsChannel2;
        final boolean needsPrepass;

        FilterFlags(List list) {
            boolean prepass = false;
            boolean channel0 = false;
            boolean channel1 = false;
            boolean channel2 = false;
            for (FilterOp filterOp : (List<FilterOp>) list) {
                if (filterOp.op != 0) {
                    if (filterOp.target == 1 || filterOp.source == 1) {
                        prepass = true;
                    }
                    if (filterOp.operandKind == 1) {
                        int target = filterOp.target;
                        if (target != 0) {
                            if (target != 1) {
                                if (target == 2) {
                                    channel2 = true;
                                }
                            } else {
                                channel1 = true;
                            }
                        } else {
                            channel0 = true;
                        }
                    }
                }
            }
            this.needsPrepass = prepass;
            this.needsChannel0 = channel0;
            this.needsChannel1 = channel1;
            this.needsChannel2 = channel2;
        }
    }
}

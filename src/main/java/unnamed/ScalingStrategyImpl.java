/*
 * Scores a candidate preview size against a wanted view size and computes where the scaled preview
 * sits relative to the view. mode chooses the rule: 0 scales with fitInside, 1 with fitOutside,
 * and any other mode uses the preview unscaled. A preview with a zero or negative side always
 * scores 0.
 */
package unnamed;

import android.graphics.Rect;
import android.util.Log;

public final class ScalingStrategyImpl extends CropStrategy {
    public final int mode;

    public ScalingStrategyImpl(int mode) {
        this.mode = mode;
    }

    @Override
    public final float computeScore(Size preview, Size wanted) {
        float score = 0.0f;
        switch (mode) {
            case 0: {
                if (preview.width > 0 && preview.height > 0) {
                    Size fitInside = preview.fitInside(wanted);
                    float scaledWidth = fitInside.width * 1.0f;
                    // scalePenalty is the scale itself when shrinking or unchanged, and
                    // (1/scale)^1.1 when enlarging. Example: scale 2 gives 0.5^1.1 ≈ 0.47, while
                    // scale 0.5 gives 0.5.
                    float scale = scaledWidth / preview.width;
                    // Upscaling is penalized
                    float scalePenalty = scale > 1.0f ? (float) Math.pow(1.0f / scale, 1.1d) : scale;
                    float widthRatio = scaledWidth / wanted.width;
                    // coverage adds the fitted-to-wanted ratios of both sides; an exact fit gives
                    // 2 and a score of scalePenalty / 4.
                    float coverage = fitInside.height * 1.0f / wanted.height + widthRatio;
                    score = 1.0f / coverage / coverage * scalePenalty;
                }
                return score;
            }
            case 1: {
                if (preview.width > 0 && preview.height > 0) {
                    Size fitOutside = preview.fitOutside(wanted);
                    float scaledWidth = fitOutside.width;
                    float scale = scaledWidth * 1.0f / preview.width;
                    // Upscaling is penalized
                    float scalePenalty = scale > 1.0f ? (float) Math.pow(1.0f / scale, 1.1d) : scale;
                    float widthRatio = wanted.width * 1.0f / scaledWidth;
                    // cropRatio is (wanted height / fitted height) * (wanted width / fitted
                    // width), and the score divides scalePenalty by its cube; an exact fit gives a
                    // score equal to scalePenalty.
                    float cropRatio = wanted.height * 1.0f / fitOutside.height * widthRatio;
                    score = 1.0f / cropRatio / cropRatio / cropRatio * scalePenalty;
                }
                return score;
            }
            default: {
                int width = preview.width;
                int height = preview.height;
                if (width > 0 && height > 0) {
                    int wantedWidth = wanted.width;
                    int wantedHeight = wanted.height;
                    float scaleX = width * 1.0f / wantedWidth;
                    float scaleY = height * 1.0f / wantedHeight;
                    // Each axis contributes its scale factor or that factor's inverse, whichever
                    // is at least 1, so enlarging and shrinking by the same factor cost the same.
                    float scalePenalty = 1.0f / (scaleX < 1.0f ? 1.0f / scaleX : scaleX) / (scaleY < 1.0f ? 1.0f / scaleY : scaleY);
                    // Example: a 1280x720 preview for a 1920x1080 view has both factors at 1.5 and
                    // an aspect ratio of 1, so the score is 1 / (1.5 * 1.5) ≈ 0.44.
                    float aspectRatio = width * 1.0f / height / (wantedWidth * 1.0f / wantedHeight);
                    if (aspectRatio < 1.0f) {
                        aspectRatio = 1.0f / aspectRatio;
                    }
                    score = 1.0f / aspectRatio / aspectRatio / aspectRatio * scalePenalty;
                }
                return score;
            }
        }
    }

    @Override
    public final Rect computeCrop(Size preview, Size wanted) {
        switch (this.mode) {
            case 0: {
                Size fitInside = preview.fitInside(wanted);
                Log.i("ScalingStrategyImpl", "Preview: " + preview + "; Scaled: " + fitInside + "; Want: " + wanted);
                int scaledWidth = fitInside.width;
                // Half of each size difference centres the scaled preview; a larger preview gives
                // a rect reaching past the view, a smaller one a rect inside it. Example: scaled
                // 1920x1440 for a 1920x1080 view gives (0, -180, 1920, 1260).
                int offsetX = (scaledWidth - wanted.width) / 2;
                int scaledHeight = fitInside.height;
                int offsetY = (scaledHeight - wanted.height) / 2;
                return new Rect(-offsetX, -offsetY, scaledWidth - offsetX, scaledHeight - offsetY);
            }
            case 1: {
                Size fitOutside = preview.fitOutside(wanted);
                Log.i("ScalingStrategyImpl", "Preview: " + preview + "; Scaled: " + fitOutside + "; Want: " + wanted);
                int scaledWidth = fitOutside.width;
                // Same centring as mode 0 but with the fitOutside size; integer division drops an
                // odd pixel.
                int offsetX = (scaledWidth - wanted.width) / 2;
                int scaledHeight = fitOutside.height;
                int offsetY = (scaledHeight - wanted.height) / 2;
                return new Rect(-offsetX, -offsetY, scaledWidth - offsetX, scaledHeight - offsetY);
            }
            default:
                // The unscaled preview is placed at the origin with exactly the wanted size.
                return new Rect(0, 0, wanted.width, wanted.height);
        }
    }
}

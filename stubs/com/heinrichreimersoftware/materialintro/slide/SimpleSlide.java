// Stand-in for the intro-slides library (not served here): just what angaaintro calls.
package com.heinrichreimersoftware.materialintro.slide;

/**
 * One slide: title, description, image and background colour, all resource ids.
 */
public class SimpleSlide {
    public final int title, description, image, background, backgroundDark;
    public final boolean scrollable;

    SimpleSlide(Builder builder) {
        title = builder.title;
        description = builder.description;
        image = builder.image;
        background = builder.background;
        backgroundDark = builder.backgroundDark;
        scrollable = builder.scrollable;
    }

    public static class Builder {
        private int title, description, image, background, backgroundDark;
        private boolean scrollable;

        public Builder title(int titleRes) {
            title = titleRes;
            return this;
        }

        public Builder description(int descriptionRes) {
            description = descriptionRes;
            return this;
        }

        public Builder image(int imageRes) {
            image = imageRes;
            return this;
        }

        public Builder background(int backgroundRes) {
            background = backgroundRes;
            return this;
        }

        public Builder backgroundDark(int backgroundDarkRes) {
            backgroundDark = backgroundDarkRes;
            return this;
        }

        public Builder scrollable(boolean scrollable) {
            this.scrollable = scrollable;
            return this;
        }

        /**
         * The stub builds the slide without the library's check that a background was set, so a
         * slide with none still builds here.
         */
        public SimpleSlide build() {
            return new SimpleSlide(this);
        }
    }
}

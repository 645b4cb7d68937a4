// Stand-in for tourguide: an ordered set of tour steps; like TourGuide it shows nothing.
package tourguide.tourguide;

public class Sequence {

    public enum ContinueMethod {
        Overlay
    }

    private Sequence() {
    }

    public static class SequenceBuilder {

        public SequenceBuilder add(ChainTourGuide... tourGuides) {
            return this;
        }

        public SequenceBuilder setDefaultOverlay(Overlay overlay) {
            return this;
        }

        public SequenceBuilder setContinueMethod(ContinueMethod continueMethod) {
            return this;
        }

        /**
         * This returns an empty Sequence. The library's Sequence keeps the added steps.
         */
        public Sequence build() {
            return new Sequence();
        }
    }
}

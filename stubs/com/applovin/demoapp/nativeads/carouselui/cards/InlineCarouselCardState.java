// Stand-in for the AppLovin demo app's carousel card state (ad code that is not rebuilt here): an
// empty holder.
package com.applovin.demoapp.nativeads.carouselui.cards;

public class InlineCarouselCardState {
}

// Stand-in for ConvenientBanner 2.0.x, which no registry serves: the maker of page holders.
package com.bigkoo.convenientbanner.holder;

/**
 * Makes a new Holder for each banner page.
 */
public interface CBViewHolderCreator<H> {

    H createHolder();
}

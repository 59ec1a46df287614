/*
 * The top-level catalogue object, holding the list of add-ons.
 */
package com.drarora.nopalic.data.model;

import java.util.List;

public class Addons {
    private List<Addon> addons;

    public List<Addon> getAddons() {
        return addons;
    }
}

/*
 * Plain holder of one delivery destination: an id, a label and a detail, stored by the constructor
 * as given and left public.
 */
package com.tornelia.icedroidplus.core.domain;

/**
 * A place the store delivers to, e.g. id "poolside" or "inroom".
 */
public class StoreRemoteDeliveryOption {
    public String id;
    public String label;
    public String detail;

    public StoreRemoteDeliveryOption(String id, String label, String detail) {
        this.id = id;
        this.label = label;
        this.detail = detail;
    }
}

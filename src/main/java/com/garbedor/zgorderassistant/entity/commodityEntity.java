package com.garbedor.zgorderassistant.entity;

import java.io.Serializable;

/**
 * A commodity of an OrderEntity. Serializable, so an order holding a list of them serializes.
 */
public class commodityEntity implements Serializable {
}

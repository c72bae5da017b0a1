package com.brarolia.gts.dto;

/**
 * Reply of d_add_z (fence bound to a device): the same shape as a fence list, whose first entry
 * is the bound fence.
 */
public class Add_Z_Dto extends FenceDto {
}

package com.belvara.Models;

/**
 * An item of the grid's list. GridListFragment keeps a list of them; nothing else is called.
 */
public class GridItem {
}

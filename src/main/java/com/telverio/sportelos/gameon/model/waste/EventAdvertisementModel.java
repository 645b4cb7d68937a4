/*
 * Declares an empty class: no fields, no methods, so instances carry no data.
 */
package com.telverio.sportelos.gameon.model.waste;

public class EventAdvertisementModel {
}

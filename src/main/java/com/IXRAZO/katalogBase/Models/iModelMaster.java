package com.IXRAZO.katalogBase.Models;

/**
 * Contract for models that save their own current field values through AddThis.
 */
public interface iModelMaster<SELF extends iModelMaster<SELF>> {

    public void AddThis();

	
}

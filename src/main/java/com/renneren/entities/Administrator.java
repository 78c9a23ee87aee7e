package com.renneren.entities;

/**
 * Administrator of a company; the company keeps only its id.
 */
public class Administrator extends User {
}

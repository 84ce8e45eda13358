/*
 * Declares a class with no body, supertype or constructor parameters.
 */
package br.com.jalvetec.ambev.coleta.campanha

class ActivityListaCampanha

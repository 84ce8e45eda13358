/*
 * Empty class with no fields, so only its type sets it apart.
 */
package br.com.jalvetec.ambev.rx.roteiro.command

class ErrorNetWorkCommand

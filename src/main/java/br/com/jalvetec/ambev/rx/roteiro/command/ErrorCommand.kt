/*
 * Property-less class whose instances carry no data and compare by identity.
 */
package br.com.jalvetec.ambev.rx.roteiro.command

class ErrorCommand
